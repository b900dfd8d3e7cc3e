/*
 * Provides a shared logger named after the mod and a Gson instance that pretty-prints JSON and
 * leaves HTML characters unescaped.
 */
package zallenix.betterwhispers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SharedRuntime {
    public static final Logger LOGGER = LoggerFactory.getLogger(BetterWhispers.MOD_NAME);
    public static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    private SharedRuntime() {
    }
}
