// The example host site: the web site that the clients post to. It is not part of the library; it
// shows how a host builds the PNAgent service and hands it each request.
package com.pelvaro.example;

import com.pelvaro.wing.AppLaunchInfo;
import com.pelvaro.wing.AppLaunchParams;
import com.pelvaro.wing.ICAFile;
import com.pelvaro.wing.StaticEnvironmentAdaptor;
import com.pelvaro.wing.StreamedAppLaunchInfo;
import com.pelvaro.wing.config.Configuration;
import com.pelvaro.wing.config.GlobalConfig;
import com.pelvaro.wing.config.MPSFarmConfig;
import com.pelvaro.wing.pnagent.LaunchRequest;
import com.pelvaro.wing.pnagent.PNAgentService;
import com.pelvaro.wing.pnagentimpl.PNAgentBuilderImpl;
import com.pelvaro.wing.types.ClientType;
import com.pelvaro.wing.types.MultiFarmAuthMode;
import com.pelvaro.wing.util.ResourceBundleFactory;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * One instance fills two roles: the service built in main reads bundles and Config streams through
 * it, and the HTTP server hands every request to handle, which passes the body on to that same
 * service.
 */
public class ExampleSite implements StaticEnvironmentAdaptor, HttpHandler {

    /** The settings file's folder; it holds default.ica, the ICA templates and any provider chain config. */
    private File folder;
    /**
     * Set in main before server.start(), so requests only arrive once it is assigned.
     */
    private PNAgentService service;

    public static void main(String[] args) throws Exception {
        // The path is made absolute so that getParentFile below gives a real folder; a bare
        // relative name such as "site.properties" would otherwise have a null parent.
        File settingsFile = new File(args.length > 0 ? args[0] : "example/site.properties").getAbsoluteFile();
        Properties settings = new Properties();
        try (InputStream in = new FileInputStream(settingsFile)) {
            settings.load(in);
        }
        // Each setting is trimmed; a missing port gives 8080, and a non-numeric one throws
        // NumberFormatException before any server starts.
        int port = Integer.parseInt(settings.getProperty("port", "8080").trim());
        // Any mode other than "ANY", in any letter case, selects ALL: "any" gives ANY, while "Any
        // farm" or a typo gives ALL.
        String mode = settings.getProperty("multiFarmAuthMode", "ALL").trim();
        // Resolved against the working directory, not the settings file's folder.
        String dataFolder = new File(settings.getProperty("dataFolder", "stubs").trim()).getAbsolutePath();

        List farms = new ArrayList();
        // Blank entries are skipped, so "a, ,b" gives farms a and b and an absent property gives
        // an empty list.
        String[] names = settings.getProperty("farms", "").split(",");
        for (int i = 0; i < names.length; i++) {
            if (names[i].trim().length() > 0) farms.add(new MPSFarmConfig(names[i].trim()));
        }
        Configuration config = new Configuration(farms,
                new GlobalConfig("ANY".equalsIgnoreCase(mode) ? MultiFarmAuthMode.ANY : MultiFarmAuthMode.ALL));

        ExampleSite site = new ExampleSite();
        // getResourceStream and readFile resolve their names under this folder.
        site.folder = settingsFile.getParentFile();
        PNAgentBuilderImpl builder = new PNAgentBuilderImpl();
        Map params = new HashMap();
        params.put("DataFolder", dataFolder);
        // The data folder reaches the builder only through this map, under the key DataFolder.
        builder.setProperty("Citrix.MPSSourceFactoryParams", params);
        site.service = builder.createService(config, site);
        // Tokens are checked by the service itself.
        site.service.setAccessTokenValidator(site.service);

        // Bound to localhost, so only the same machine can connect; a backlog of 0 takes the
        // system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        // Context "/" sends every path to handle, which dispatches on the exact path.
        server.createContext("/", site);
        server.start();
        System.out.println("Listening on http://localhost:" + port + "/");
    }

    public ResourceBundleFactory getResourceBundleFactory(final String name) {
        return new ResourceBundleFactory() {
            public ResourceBundle getBundle(Locale locale) {
                return ResourceBundle.getBundle(name, locale);
            }
        };
    }

    /** A "Config" resource is read from the settings file's folder when there; else null (the library's default). */
    public InputStream getResourceStream(String type, String name) throws IOException {
        // Any other resource type gets null, leaving it to the library's default.
        if (!"Config".equals(type)) return null;
        // A leading slash is dropped so the name resolves under the settings folder, e.g.
        // "/x.conf" becomes folder/x.conf.
        File file = new File(folder, name.startsWith("/") ? name.substring(1) : name);
        // A missing file or a directory also gives null.
        return file.isFile() ? new FileInputStream(file) : null;
    }

    public void handle(HttpExchange exchange) throws IOException {
        try {
            // The whole body is read as UTF-8 before dispatch; paths must match exactly, so
            // "/enum/" falls through to the 404.
            String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
            String path = exchange.getRequestURI().getPath();
            if ("/enum".equals(path)) {
                send(exchange, 200, "text/xml", service.generateEnumerationResponse(
                        service.parseEnumerationRequest(body, null).getAllResources()));
            } else if ("/reconnect".equals(path)) {
                send(exchange, 200, "text/xml", service.generateReconnectResponse(
                        service.parseReconnectRequest(body, null).getReconnectableSessions()));
            } else if ("/launch".equals(path)) {
                launch(exchange, service.parseLaunchRequest(body, null));
            } else if ("/changepassword".equals(path)) {
                send(exchange, 200, "text/xml", service.generateChangePasswordResponse(
                        service.parseChangePasswordRequest(body).changePassword()));
            } else if ("/desktopcontrol".equals(path)) {
                send(exchange, 200, "text/xml", service.parseDesktopControlRequest(body, null).getResponse());
            } else {
                send(exchange, 404, "text/plain", "Not found: " + path);
            }
        } catch (Exception e) {
            // Any exception from parsing, farms or launch becomes a 500 whose body holds the
            // exception class and message.
            send(exchange, 500, "text/plain", e.getClass().getName() + ": " + e.getMessage());
        }
    }

    /** A RAD file for a client that streams but can't take ICA 3.0; else an ICA file. */
    private void launch(HttpExchange exchange, LaunchRequest req) throws Exception {
        // E.g. types {RADE} give a RAD file, while {RADE, ICA_30} or {ICA_30} give an ICA file.
        Set types = req.getClientTypes();
        if (types.contains(ClientType.RADE) && !types.contains(ClientType.ICA_30)) {
            // The cast expects launchApp to return streamed launch info for RADE; any other type
            // throws ClassCastException, which handle turns into a 500.
            send(exchange, 200, "application/x-rad", req.convertToRADFile(
                    (StreamedAppLaunchInfo) req.launchApp(new AppLaunchParams(ClientType.RADE))).toString());
            return;
        }
        // default.ica is read again on each launch; a missing file throws and the request gets a
        // 500.
        ICAFile base = new ICAFile(readFile("default.ica"));
        String templateName = req.getICATemplateFileName();
        // The template is optional: a null name means no template file is read.
        ICAFile template = templateName == null ? null : new ICAFile(readFile(templateName));
        send(exchange, 200, "application/x-ica", req.convertToICAFile(
                (AppLaunchInfo) req.launchApp(new AppLaunchParams(ClientType.ICA_30)), base, template).toString());
    }

    private String readFile(String name) throws IOException {
        return new String(Files.readAllBytes(new File(folder, name).toPath()), "UTF-8");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Stops at -1 at end of stream; read returns 0 only for an empty buffer, which never
        // happens with this 4096-byte one.
        for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        // A null text is sent as an empty body; headers must be set before sendResponseHeaders,
        // and length -1 tells HttpExchange that no body follows.
        byte[] bytes = (text == null ? "" : text).getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        // Closing the body stream ends the exchange.
        out.close();
    }
}
