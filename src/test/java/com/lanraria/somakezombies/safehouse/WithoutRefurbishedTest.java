/*
 * Checks that the safehouse status command answers with a mod-missing message and returns 0 when
 * only the LanrariaZombies mod class has been loaded.
 */
package com.lanraria.somakezombies.safehouse;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lanraria.somakezombies.LanrariaZombies;
import com.lanraria.somakezombies.TestServer;

import java.nio.file.Path;
import java.util.List;

import net.neoforged.fml.ModLoader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WithoutRefurbishedTest {
    @TempDir
    Path folder;

    @Test
    void withoutRefurbishedTheSafehouseStatusAnswersModMissing() {
        // Runs before the TestServer is created, so the server starts with just this mod loaded.
        ModLoader.load(List.of(LanrariaZombies.class), false);
        try (TestServer test = new TestServer(folder)) {
            assertEquals(0, test.run("somakesafehouse status"));
            assertEquals("Refurbished Furniture is not installed", test.lastMessage());
        }
    }
}
