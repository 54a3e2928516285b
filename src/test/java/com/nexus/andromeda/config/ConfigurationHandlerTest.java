/*
 * Checks configuration loading end to end. The example file loads with its switch password
 * decrypted, and a copy with the managerInfo section cut out is refused and leaves no current
 * configuration. Each test loads the key file before the configuration. The @Before step clears
 * the static configuration, so a load in one test cannot satisfy the other's assertions.
 */
package com.nexus.andromeda.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Loads configuration files the way AndromedaMain does: key file, then YAML load, validation and
 * password decryption. Run from the repository root, where the example's relative paths resolve.
 */
public class ConfigurationHandlerTest {

    private static final File EXAMPLE_CONFIG = new File("example/app/config/andromeda.yaml");
    private static final File EXAMPLE_KEY_FILE = new File("example/bin/keys/key.txt");

    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    @Before
    public void forgetLoadedConfiguration() {
        ConfigurationHandler.setConfiguration(null);
    }

    @Test
    public void exampleConfigLoadsAndDecryptsSwitchPassword() throws Exception {
        String path = EXAMPLE_CONFIG.getAbsolutePath();

        assertTrue(EncrptDecryptUtils.loadKeys(path));
        OverallConfiguration config = ConfigurationHandler.loadAndhandleConfigurationFile(path);

        assertEquals("admin", config.getTLSwitch1().getPassword());
    }

    @Test
    public void configWithoutManagerInfoIsRefused() throws Exception {
        String example = new String(Files.readAllBytes(EXAMPLE_CONFIG.toPath()), StandardCharsets.UTF_8);
        // Keeps everything before managerInfo: and resumes at otherInfo:, which relies on
        // otherInfo following managerInfo in the example. Otherwise substring throws before any
        // load is tried.
        String withoutManagers = example.substring(0, example.indexOf("managerInfo:"))
                + example.substring(example.indexOf("otherInfo:"));
        // The key is copied into the same bin/keys layout as the example, since loadKeys is given
        // only the config path.
        File configFolder = temporaryFolder.newFolder("app", "config");
        File keyFolder = temporaryFolder.newFolder("bin", "keys");
        File config = new File(configFolder, "andromeda.yaml");
        Files.write(config.toPath(), withoutManagers.getBytes(StandardCharsets.UTF_8));
        Files.copy(EXAMPLE_KEY_FILE.toPath(), new File(keyFolder, "key.txt").toPath(),
                StandardCopyOption.REPLACE_EXISTING);

        assertTrue(EncrptDecryptUtils.loadKeys(config.getAbsolutePath()));
        try {
            ConfigurationHandler.loadAndhandleConfigurationFile(config.getAbsolutePath());
            fail("A configuration without managerInfo was accepted");
        } catch (Exception expected) {
            // A refused load must leave the current configuration null, which is checkable only
            // because @Before cleared it.
            assertNull(ConfigurationHandler.getCurrentConfiguration());
        }
    }
}
