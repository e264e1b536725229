/*
 * Takes one new user through the database calls in order: login by password and by hex MD5 hash,
 * one category and one motif each inserted twice, the motif read back, then a password change.
 * Each step relies on the rows stored by the steps before it.
 */
package database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import data.INote;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import support.TestSupport;

/**
 * The motif database as the program uses it, against the MariaDB that .ci/run starts.
 */
class DatabaseInterfaceTest {

    @Test
    void logsInStoresMotifsOnceAndChangesThePassword() throws Exception {
        String user = TestSupport.newUser("secret");
        DatabaseInterface db = TestSupport.database();
        assertTrue(db.isDatabaseConnectionUp());

        // login by password and by the stored hash
        assertTrue(db.login(user, "secret"));
        assertFalse(db.login(user, "wrong"));
        // The byte overload is given the hex hash; a hash cut to 8 characters or with one extra
        // character must both fail, so prefix or loose length matching would be caught.
        assertTrue(db.login(user, TestSupport.md5("secret").getBytes()));
        assertFalse(db.login(user, TestSupport.md5("wrong").getBytes()));
        assertFalse(db.login(user, TestSupport.md5("secret").substring(0, 8).getBytes()));
        assertFalse(db.login(user, (TestSupport.md5("secret") + "0").getBytes()));

        // a category once, a motif once
        int category = db.insertCategory("category of " + user, user);
        assertTrue(category > 0);
        // A second category of the same name gets -1, not a new id.
        assertEquals(-1, db.insertCategory("category of " + user, user));
        assertEquals(category, db.getCategoryIdForName("category of " + user));
        assertEquals(user, db.getCreatorOfCategory(category));

        int[] pitches = TestSupport.randomPitches(4);
        db.insertMotif(TestSupport.motif(pitches), user, category);
        db.insertMotif(TestSupport.motif(pitches), user, category);
        ArrayList<Integer> ids = db.getMotifsIds(user);
        // The same pitches inserted twice give one stored motif.
        assertEquals(1, ids.size());
        assertEquals(ids, db.getMotifsIdsOfCategoryId(category));
        assertEquals(user, db.getCreatorOfMotif(ids.get(0)));

        // the motif's details read back in order
        ArrayList<INote> notes = db.getMotifDetails(ids.get(0));
        // Notes come back in insertion order; each is one beat of 480 ticks, in a motif stored at
        // tempo 120 with 480 ticks per quarter.
        assertEquals(List.of(pitches[0], pitches[1], pitches[2], pitches[3]), TestSupport.pitches(notes));
        assertEquals(1.0, notes.get(0).getRhythmValue());
        assertEquals(480.0, notes.get(0).getRealDuration());
        assertEquals(120.0, db.getMotifTempo(ids.get(0)));
        assertEquals(480, db.getMotifPPQN(ids.get(0)));

        db.setNewPassword(user, "changed");
        assertTrue(db.login(user, "changed"));
        // After the change the old password no longer logs in.
        assertFalse(db.login(user, "secret"));
        db.closeConnection();
    }
}
