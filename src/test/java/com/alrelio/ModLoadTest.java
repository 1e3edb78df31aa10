/*
 * Calls the Fabric initializer directly, then checks that the challenge list holds twenty-one
 * entries and that no two share an id.
 */
package com.alrelio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alrelio.core.Challenges;
import com.alrelio.fabric.AlreLioFabric;

import org.junit.jupiter.api.Test;

class ModLoadTest {
    @Test
    void initializerLoadsTwentyOneDistinctChallenges() {
        new AlreLioFabric().onInitialize();
        assertEquals(21, Challenges.all().size());
        assertEquals(21, Challenges.all().stream().map(c -> c.id).distinct().count());
    }
}
