/*
 * Runs RoomGenerator through TestGame.call and checks two kinds of seat. Seat 0 copies the
 * player's saved name, avatar and money. Computer seats draw names and avatars without repeats and
 * get a balance that is a whole multiple of a base. Both tests share the static pools, so the
 * second test calls resetPool before drawing.
 */
package cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static support.TestGame.call;

import java.util.HashSet;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

import player.PlayerSettings;

import support.TestGame;

/** The pools are static and start empty; only RoomGenerator's callers here draw from them. */
public class RoomGeneratorTest {
    @BeforeClass
    public static void start() {
        // Starts the shared test game once, before any test in the class.
        TestGame.start();
    }

    @Test
    public void seatZeroIsThePlayer() {
        call(() -> {
            // The settings are written first because seat 0 reads them when it is built.
            PlayerSettings.setPlayerName("Tester");
            PlayerSettings.setAvatarName("ava_5");
            PlayerSettings.setMoney(1234567);
            RoomGenerator seat = new RoomGenerator(0);
            assertEquals("Tester", seat.playerName);
            assertEquals("ava_5", seat.avatar);
            assertEquals(1234567, seat.money);
            return null;
        });
    }

    /** 15 names and 13 avatars besides the player's: twelve seats leave 3 names (kept) and 1 avatar (refilled). */
    @Test
    public void computerSeatsDrawDistinctNamesAndAvatarsAndAMultipleOfTheBalance() {
        call(() -> {
            Set<String> names = new HashSet<>(), avatars = new HashSet<>();
            RoomGenerator.resetPool();
            // i / 4 picks the balance: seats 0–3 use 1,000,000, seats 4–7 use 300,000 and seats
            // 8–11 use 200,000,000.
            long[] balances = {1000000, 300000, 200000000};
            for (int i = 0; i < 12; i++) {
                PlayerSettings.setMoney(balances[i / 4]);
                // 1 + i % 3 cycles through computer seats 1, 2 and 3.
                RoomGenerator seat = new RoomGenerator(1 + i % 3);
                assertTrue(names.add(seat.playerName));
                assertTrue(avatars.add(seat.avatar));
                assertNotEquals(PlayerSettings.avatarName, seat.avatar);
                // The base is never below 1,000,000. At 300,000 the balance must be 2 to 10
                // million; at 200,000,000 the base is the balance itself and the multiple is 2 to
                // 5.
                long base = Math.max(balances[i / 4], 1000000), times = seat.money / base;
                assertEquals(0, seat.money % base);
                assertTrue(times >= 2 && times <= (base < 100000000 ? 10 : 5));
            }
            // The same names set carries on, so the three names drawn after the reset must differ
            // from all twelve before it. Avatars are only checked to be ava_0 to ava_13, since the
            // refilled pool may repeat one.
            RoomGenerator.resetPool();
            for (int i = 0; i < 3; i++) {
                RoomGenerator seat = new RoomGenerator(1 + i);
                assertTrue(names.add(seat.playerName));
                assertTrue(seat.avatar.matches("ava_([0-9]|1[0-3])"));
                assertNotEquals(PlayerSettings.avatarName, seat.avatar);
            }
            // Twelve names from the first loop and three from the second give 15.
            assertEquals(15, names.size());
            return null;
        });
    }
}
