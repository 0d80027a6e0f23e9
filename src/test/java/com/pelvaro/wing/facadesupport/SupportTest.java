/*
 * Tests how client option strings convert to typed values, how a farm-qualified app name is split,
 * which file names pass the check, and how the ANY and ALL multi-farm modes merge each farm's
 * answer or exception. Farms are simulated by functors that either answer with a fixed result or
 * throw a given exception.
 */
package com.pelvaro.wing.facadesupport;

import com.pelvaro.authentication.tokens.AccessToken;
import com.pelvaro.wing.AccessTokenValidity;
import com.pelvaro.wing.SourceIOException;
import com.pelvaro.wing.types.AccessTokenValidationResult;
import com.pelvaro.wing.types.AppDisplaySize;
import com.pelvaro.wing.types.AudioQuality;
import com.pelvaro.wing.types.ColorDepth;
import com.pelvaro.wing.types.KeyPassthroughOption;
import com.pelvaro.wing.types.MultiFarmAuthMode;
import com.pelvaro.wing.util.FileNames;
import org.junit.Test;

import static org.junit.Assert.*;

public class SupportTest {

    @Test
    public void clientOptionsConvertOrGiveNull() {
        assertTrue(Support.pnaDisplaySizeToAppDisplaySize("fullscreen").isFullScreen());
        assertEquals(75, Support.pnaDisplaySizeToAppDisplaySize("75%").getPercentage());
        assertEquals(600, Support.pnaDisplaySizeToAppDisplaySize("800x600").getHeight());
        // Expects null, not an exception, for an unknown mode and for a size whose sides aren't
        // numbers.
        assertNull(Support.pnaDisplaySizeToAppDisplaySize("seamless"));
        assertNull(Support.pnaDisplaySizeToAppDisplaySize("axb"));
        assertSame(AudioQuality.LOW, Support.pnaAudioToAudioQuality("low"));
        assertSame(ColorDepth.COLORS_256, Support.pnaColorDepthToColorDepth("8"));
        assertSame(KeyPassthroughOption.FULLSCREEN_ONLY, Support.pnaKeyPassthroughToKeyPassthroughOption("fullscreenonly"));
        assertNull(Support.pnaAudioToAudioQuality("loud"));
        assertNull(Support.pnaColorDepthToColorDepth("32"));
        // The split is at the first colon only, so the app part keeps its own colons.
        assertEquals("Farm1", Support.extractAppAndFarm("Farm1:a:b").farmName);
        assertEquals("a:b", Support.extractAppAndFarm("Farm1:a:b").appName);
        // Case is ignored on the extension. Each unsafe name trips a different check: "..", '/',
        // ':', the wrong extension, and ".ica" being no longer than the extension.
        assertTrue(FileNames.isSafe("Custom.ICA", ".ica"));
        String[] unsafe = {"../a.ica", "dir/a.ica", "c:a.ica", "a.txt", ".ica"};
        for (int i = 0; i < unsafe.length; i++) assertFalse(unsafe[i], FileNames.isSafe(unsafe[i], ".ica"));
    }

    private static MultiAuthFunctor farm(final Object answer) {
        return new MultiAuthFunctor(null) {
            public AccessTokenValidity Invoke(AccessToken token) throws SourceIOException {
                // Throws the very instance passed in, so a test can check that it comes out
                // unwrapped.
                if (answer instanceof SourceIOException) throw (SourceIOException) answer;
                return new AccessTokenValidity((AccessTokenValidationResult) answer);
            }
        };
    }

    @Test
    public void multiFarmModesJoinTheFarmsAnswers() throws Exception {
        SourceIOException down = new SourceIOException("down", null);
        MultiAuthFunctor[] mixed = {farm(down), farm(AccessTokenValidationResult.INVALID_CREDENTIALS), farm(AccessTokenValidationResult.SUCCESS)};
        // Under ANY, one farm's success is enough even while another farm is down.
        assertTrue(new MultiFarmAuthModeInvoker(MultiFarmAuthMode.ANY).Invoke(mixed, null).getValidationResult().isSuccess());
        // With no success and one farm still answering, ANY reports failure instead of throwing.
        assertFalse(new MultiFarmAuthModeInvoker(MultiFarmAuthMode.ANY).Invoke(new MultiAuthFunctor[] {farm(down), mixed[1]}, null)
                            .getValidationResult().isSuccess());
        // Under ALL a rejection means failure, with no exception even though one farm is down.
        assertFalse(new MultiFarmAuthModeInvoker(MultiFarmAuthMode.ALL).Invoke(new MultiAuthFunctor[] {mixed[2], mixed[1], mixed[0]}, null)
                            .getValidationResult().isSuccess());
        MultiAuthFunctor[][] failing = {{farm(down)}, {mixed[2], farm(down)}};
        MultiFarmAuthMode[] modes = {MultiFarmAuthMode.ANY, MultiFarmAuthMode.ALL};
        // When no farm can answer under ANY, or the other farms succeed under ALL, the down farm's
        // own exception must come out.
        for (int i = 0; i < 2; i++) {
            try {
                new MultiFarmAuthModeInvoker(modes[i]).Invoke(failing[i], null);
                fail();
            } catch (SourceIOException e) {
                assertSame(down, e);
            }
        }
    }
}
