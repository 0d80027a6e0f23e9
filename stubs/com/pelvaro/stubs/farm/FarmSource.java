/*
 * Stand-in for a server farm: it is not a real farm and talks to no server. It reads the farm's
 * users, published resources and sessions from the plain text file <DataFolder>/<farm name>.txt
 * (DataFolder is an MPS source factory param, "stubs" by default), keeps changes in memory, and
 * acts as a farm would on them. A farm without a data file stands for one that can't be reached.
 */
package com.pelvaro.stubs.farm;

import com.pelvaro.authentication.tokens.AccessToken;
import com.pelvaro.authentication.tokens.SIDBasedToken;
import com.pelvaro.wing.AccessTokenValidity;
import com.pelvaro.wing.AppLaunchInfo;
import com.pelvaro.wing.AppLaunchParams;
import com.pelvaro.wing.CommonAppLaunchInfo;
import com.pelvaro.wing.Component;
import com.pelvaro.wing.Icon;
import com.pelvaro.wing.SourceIOException;
import com.pelvaro.wing.SourceUnavailableException;
import com.pelvaro.wing.StreamedAppLaunchInfo;
import com.pelvaro.wing.config.MPSFarmConfig;
import com.pelvaro.wing.core.Context;
import com.pelvaro.wing.core.Query;
import com.pelvaro.wing.core.Resource;
import com.pelvaro.wing.core.ResourceSet;
import com.pelvaro.wing.core.Source;
import com.pelvaro.wing.core.mpssource.MPSDesktopControl;
import com.pelvaro.wing.core.mpssource.MPSLaunch;
import com.pelvaro.wing.facadesupport.Support;
import com.pelvaro.wing.types.AccessTokenValidationResult;
import com.pelvaro.wing.types.ClientCookie;
import com.pelvaro.wing.types.ClientType;
import com.pelvaro.wing.types.EncryptionLevel;
import com.pelvaro.wing.types.FileType;
import com.pelvaro.wing.types.IconType;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Data file lines: "server NAME"; "user NAME DOMAIN SID PASSWORD"; and resources as
 * "KIND ID USERS KEY=VALUE|KEY=VALUE..." where KIND is app, desktop, document or session, USERS a
 * comma list and each KEY an attribute name without its "Citrix." prefix.
 */
public class FarmSource implements Source {

    private static final SecureRandom random = new SecureRandom();

    private String name;
    private String server;
    private Map users; // name -> {domain, sid, password}
    private List records = new ArrayList();

    public FarmSource(MPSFarmConfig farm, Map params, Map globalParams) throws IOException {
        name = farm.getName();
        Object folder = params == null ? null : params.get("DataFolder");
        File file = new File(folder == null ? "stubs" : folder.toString(), name + ".txt");
        // With no data file, users stays null and reachable throws SourceUnavailableException on
        // every token check, account lookup and resource search, so this stub treats the farm as
        // down instead of contacting a server.
        if (!file.exists()) return;
        users = new HashMap();
        for (Iterator it = Files.readAllLines(file.toPath()).iterator(); it.hasNext();) {
            String[] f = ((String) it.next()).trim().split(" ", 4);
            if (f[0].equals("server")) {
                server = f[1];
            } else if (f[0].equals("user")) {
                String[] sidAndPassword = f[3].split(" ");
                users.put(f[1].toLowerCase(), new String[] {f[2], sidAndPassword[0], sidAndPassword[1]});
            } else if (f.length == 4 && !f[0].startsWith("#")) {
                records.add(new Record(f[0], f[1], Arrays.asList(f[2].split(",")), f[3]));
            }
        }
    }

    /**
     * The user the token names when its password is right here, else null.
     */
    private String user(AccessToken token) throws SourceUnavailableException {
        reachable();
        String[] user = token == null || token.getUserName() == null ? null : (String[]) users.get(token.getUserName().toLowerCase());
        boolean valid = user != null && user[2].equals(token.getPassword())
                        && (token.getDomain() == null || user[0].equalsIgnoreCase(token.getDomain()));
        return valid ? token.getUserName().toLowerCase() : null;
    }

    private void reachable() throws SourceUnavailableException {
        if (users == null) throw new SourceUnavailableException("Farm " + name + " cannot be reached", null);
    }

    private String user(Context context) throws SourceUnavailableException {
        return user((AccessToken) context.getActiveFarms().get(this));
    }

    private static AccessTokenValidity validity(boolean success) {
        return new AccessTokenValidity(success ? AccessTokenValidationResult.SUCCESS
                                               : AccessTokenValidationResult.INVALID_CREDENTIALS);
    }

    public AccessTokenValidity checkAccessTokenWithExpiry(AccessToken token) throws SourceIOException {
        return validity(user(token) != null);
    }

    public AccessTokenValidity checkAccessTokenWithAccountInfo(SIDBasedToken token) throws SourceIOException {
        boolean known = true;
        try {
            fillInUserIdentityInfo(token);
        } catch (SourceUnavailableException e) {
            throw e;
        } catch (SourceIOException e) {
            known = false;
        }
        return validity(known);
    }

    public void fillInUserIdentityInfo(SIDBasedToken token) throws SourceIOException {
        Map accounts = getFullAccountInfo(Arrays.asList(new String[] {token.getSID()}));
        if (accounts.isEmpty()) throw new SourceIOException("Farm " + name + " does not know " + token.getSID(), null);
        String[] account = ((String) accounts.get(token.getSID())).split("\\\\");
        token.setUserIdentity(account[1], account[0]);
    }

    /**
     * Each known SID mapped to DOMAIN\name.
     */
    public Map getFullAccountInfo(Collection sids) throws SourceIOException {
        reachable();
        Map accounts = new HashMap();
        for (Iterator it = users.entrySet().iterator(); it.hasNext();) {
            Map.Entry user = (Map.Entry) it.next();
            String[] data = (String[]) user.getValue();
            if (sids.contains(data[1])) accounts.put(data[1], data[0] + "\\" + user.getKey());
        }
        return accounts;
    }

    /**
     * A new password is written only into this object's in-memory user map, so it is lost when the
     * stub is built again from its data file, and nothing is sent to any server.
     */
    public void changePassword(AccessToken token, String newPassword) throws SourceIOException {
        String user = user(token);
        if (user == null) throw new SourceIOException("The old credentials are not accepted", null);
        if (newPassword == null || newPassword.length() == 0) throw new SourceIOException("A new password is required", null);
        ((String[]) users.get(user))[2] = newPassword;
    }

    /**
     * The resources published to the context's user that match the query; sessions are the user's
     * own.
     */
    public ResourceSet findResources(Query query, Context context) throws SourceIOException {
        String user = user(context);
        List found = new ArrayList();
        for (Iterator it = records.iterator(); user != null && it.hasNext();) {
            Record record = (Record) it.next();
            Resource resource = record.toResource();
            if (record.users.contains(user) && query.matches(resource)) found.add(resource);
        }
        return new ResourceSet((Resource[]) found.toArray(new Resource[0]));
    }

    public String getComponentDescription() { return "Stand-in server farm " + name; }
    public int getComponentVersionMajor() { return 1; }
    public int getComponentVersionMinor() { return 0; }
    public long getComponentRevision() { return 0; }
    public String getComponentVendor() { return "Pelvaro"; }
    public Component[] getChildComponents() { return new Component[0]; }
    public void destroy() {
    }

    /**
     * One published resource or session, with its launch and power-off behaviours.
     */
    private class Record implements MPSLaunch, MPSDesktopControl {

        String kind;
        String id;
        List users;
        Map attributes = new LinkedHashMap();

        Record(String kind, String id, List users, String attributeText) {
            this.kind = kind;
            this.id = id;
            this.users = users;
            String[] pairs = attributeText.split("\\|");
            for (int i = 0; i < pairs.length; i++) {
                int eq = pairs[i].indexOf('=');
                attributes.put("Citrix." + pairs[i].substring(0, eq), parse(pairs[i].substring(0, eq), pairs[i].substring(eq + 1)));
            }
        }

        String text(String key) {
            Object[] values = (Object[]) attributes.get("Citrix." + key);
            return values == null ? null : values[0].toString();
        }

        Resource toResource() {
            Resource resource = new Resource();
            resource.setAttributeValues("Citrix.Id", new Object[] {name + ":" + id});
            resource.setAttributeValues("Citrix.IdAtSource", new Object[] {id});
            resource.setAttributeValues("Citrix.NameOfSource", new Object[] {name});
            resource.setAttributeValues("Citrix.ResourceType", new Object[] {"Citrix.MPS." + Character.toUpperCase(kind.charAt(0)) + kind.substring(1)});
            for (Iterator it = attributes.entrySet().iterator(); it.hasNext();) {
                Map.Entry attribute = (Map.Entry) it.next();
                resource.setAttributeValues((String) attribute.getKey(), (Object[]) ((Object[]) attribute.getValue()).clone());
            }
            if (!kind.equals("document")) resource.setBehavior("Citrix.MPS.Launch", this);
            if ("true".equals(text("MPS.DesktopCanPowerOff"))) resource.setBehavior("Citrix.MPS.DesktopControl", this);
            return resource;
        }

        private void checkUser(Context context) throws SourceIOException {
            if (!records.contains(this) || !users.contains(user(context))) {
                throw new SourceIOException(id + " is not available to this user", null);
            }
        }

        /**
         * A fresh logon ticket each time; a session is reached on its own host.
         */
        public CommonAppLaunchInfo launch(Map details, Context context, AppLaunchParams params) throws SourceIOException {
            checkUser(context);
            ClientType type = params.getLaunchClientType();
            if (!Arrays.asList((Object[]) attributes.get("Citrix.MPS.AccessClient")).contains(type)) {
                throw new SourceIOException(id + " is not published for " + type, null);
            }
            // The logon ticket is 120 random bits written as upper-case hex, made locally in this
            // stub; no server issues or records it.
            String ticket = new BigInteger(120, random).toString(16).toUpperCase();
            if (type == ClientType.RADE) {
                return new StreamedAppLaunchInfo(id, server, ticket, text("MPS.RadeProfile"), text("MPS.RadeInitialApp"), text("MPS.RadeExtraCmdLine"));
            }
            String app = kind.equals("session") ? text("MPS.AppName") : id;
            String host = kind.equals("session") ? text("MPS.HostId") : server;
            return new AppLaunchInfo(app, host, ticket, "#" + app, context.getClientDevice().getClientName(), context.getAccessPrefs());
        }

        /**
         * Every session on this desktop ends.
         */
        public void powerOff(Context context) throws SourceIOException {
            checkUser(context);
            for (Iterator it = records.iterator(); it.hasNext();) {
                Record record = (Record) it.next();
                if (record.kind.equals("session") && id.equals(record.text("MPS.AppName"))) it.remove();
            }
        }
    }

    private static final String[] ENCRYPTION_NAMES = {"basic", "rc5-40", "rc5-56", "rc5-128", "rc5-login"};
    private static final EncryptionLevel[] ENCRYPTION_LEVELS = {EncryptionLevel.BASIC, EncryptionLevel.RC5_40,
            EncryptionLevel.RC5_56, EncryptionLevel.RC5_128, EncryptionLevel.RC5_LOGIN};

    /**
     * An attribute's values from the data file's text: comma lists, with ":" between the parts of
     * an icon (size:bpp:base64), icon type (size:bpp:format), cookie (name:target:value) or file
     * type (name:description:extensions:MIME types:default:overwrite:parameters, lists split by
     * spaces).
     */
    private static Object[] parse(String key, String text) {
        String[] items = text.split(",");
        Object[] values = new Object[items.length];
        for (int i = 0; i < items.length; i++) {
            String[] p = items[i].split(":", -1);
            if (key.equals("MPS.AccessClient")) values[i] = ClientType.fromString(items[i]);
            else if (key.equals("MPS.Cookies")) values[i] = new ClientCookie(p[0], p[1], p[2]);
            else if (key.equals("DisplayIcon") || key.equals("MultiImageIcon")) values[i] = new Icon(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Base64.getDecoder().decode(p[2]));
            else if (key.equals("MultiImageIconInfo")) values[i] = new IconType(Integer.parseInt(p[0]), Integer.parseInt(p[1]), p[2]);
            else if (key.equals("MPS.PlaysFileType")) values[i] = new FileType(p[0], p[1], p[2].split(" "), p[3].split(" "), Boolean.valueOf(p[4]).booleanValue(), Boolean.valueOf(p[5]).booleanValue(), p[6]);
            else if (key.equals("MPS.AppDisplaySize")) values[i] = Support.pnaDisplaySizeToAppDisplaySize(items[i]);
            else if (key.equals("MPS.ColorDepth")) values[i] = Support.pnaColorDepthToColorDepth(items[i]);
            else if (key.equals("MPS.AudioQuality")) values[i] = Support.pnaAudioToAudioQuality(items[i]);
            else if (key.equals("MPS.Encryption")) values[i] = ENCRYPTION_LEVELS[Arrays.asList(ENCRYPTION_NAMES).indexOf(items[i])];
            else return new Object[] {text};
        }
        return values;
    }
}
