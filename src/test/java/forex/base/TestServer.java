package forex.base;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * Runs the server stand-in (stubs/server) on 127.0.0.1:8080, the address config_defaults gives
 * the app, from a copy under target/test-server whose config.json and promo.json the tests may
 * change. One server serves the whole test run.
 */
public class TestServer {

    static final Path DIR = Paths.get("target/test-server");
    private static Process process;

    /** Starts the server once, and puts config.json and promo.json back as stubs/server has them. */
    public static synchronized void start() throws Exception {
        Files.createDirectories(DIR);
        for (File file : new File("stubs/server").listFiles())
            Files.copy(file.toPath(), DIR.resolve(file.getName()), StandardCopyOption.REPLACE_EXISTING);
        if (process != null)
            return;
        if (isUp())
            throw new IllegalStateException("port 8080 is taken: stop the server stand-in before the tests");
        process = new ProcessBuilder("java", DIR.resolve("GameServer.java").toString()).inheritIO().start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        for (int i = 0; i < 100 && !isUp(); i++)
            Thread.sleep(100);
    }

    /** Sets one key of the served config.json to a JSON value. */
    public static void setConfig(String key, String jsonValue) throws Exception {
        Path config = DIR.resolve("config.json");
        String json = new String(Files.readAllBytes(config), "UTF-8");
        json = json.replaceFirst("\"" + key + "\"\\s*:\\s*[^,}\\n]+", "\"" + key + "\": " + jsonValue);
        Files.write(config, json.getBytes("UTF-8"));
    }

    private static boolean isUp() {
        try (Socket socket = new Socket("127.0.0.1", 8080)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
