/*
 * Wraps one Database connection and builds SQL text against the PBMC tables user, category, motif
 * and note, turning the rows into plain Java values. Most methods run a select, read the rows, log
 * any SQLException and then return a fallback such as -1, an empty string, an empty collection or
 * false. Several lookups chain queries by first resolving a user name or category to a numeric id
 * and then querying by that id. String values go through escapeSql before being placed inside
 * quotes, while numbers are concatenated directly. insertMotif first asks exists whether the same
 * note sequence is already stored, then writes the motif row followed by its note rows.
 */
package database;

import data.IMotif;
import data.INote;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DatabaseInterface {

    /**
     * The single Database that every method queries; it is created in the constructor and released
     * by closeConnection.
     */
    private Database database;

    public DatabaseInterface(String user, String pass, String url) {
        database = new Database(user, pass, url);
    }

    // escapes a value for use inside a quoted SQL string literal
    private static String escapeSql(String value) {
        // A null value stays null, and string concatenation then puts the text null into the
        // query.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled and single quotes doubled, so it's becomes it''s and a\b becomes
        // a\\b.
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    public boolean isDatabaseConnectionUp() {
        return database.isConnectionUp();
    }

    /**
     * Loads every motif id, then loads each motif's notes in id order and compares them with the
     * given motif, stopping at the first match. Unlike the public methods it rethrows
     * SQLException, so insertMotif's catch skips the insert when the check itself fails.
     */
    private boolean exists(IMotif motif) throws SQLException {
        ArrayList<Integer> motifIds = new ArrayList();
        ArrayList<INote> iNotes = new ArrayList();
        ResultSet rs = database.select("SELECT id FROM PBMC.motif");
        try {
            while(rs.next()) {
                motifIds.add(rs.getInt("id"));
            }
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseInterface.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
        boolean ret = false;
        if(!motifIds.isEmpty()) {
            for(int id : motifIds) {
                // The same list is reused for each motif, so it is emptied first to keep one
                // motif's notes out of the next comparison.
                iNotes.clear();
                rs = database.select("SELECT * FROM PBMC.note WHERE motif_id=" +id +" ORDER BY id");
                try {
                    while(rs.next()) {
                        iNotes.add(new INote(rs.getString("note"),
                                             rs.getDouble("duration"),
                                             rs.getInt("real_duration"),
                                             rs.getInt("pitch"),
                                             rs.getDouble("rhythm_value"),
                                             rs.getInt("dynamic")));
                    }
                    // Motifs without any stored notes are never compared.
                    if(!iNotes.isEmpty()) {
                        // The comparison is delegated to IMotif's equals, with the list of stored
                        // notes as the argument.
                        if(motif.equals(iNotes)) {
                            ret = true;
                            break;
                        }
                    }
                } catch (SQLException ex) {
                    Logger.getLogger(DatabaseInterface.class.getName()).log(Level.SEVERE, null, ex);
                    throw ex;
                }
            }
        }
        return ret;
    }

    public void closeConnection() {
        database.closeConnection();
        System.err.println("disconnected from database");
    }

    /**
     * Returns category name to id; a non-empty username limits it to that user's categories, an
     * empty one returns all. A repeated category name keeps only the id read last.
     */
    public HashMap<String, Integer> getCategories(String username) {
        ResultSet rs = database.select("SELECT id FROM PBMC.user WHERE name='" + escapeSql(username) + "'");
        HashMap<String, Integer> categories = new HashMap<>();
        try {
            if (!username.isEmpty()) {
                // If no user has this name, reading the id from the empty result fails, and the
                // catch returns the map still empty.
                rs.first();
                int userId = rs.getInt("id");
                rs = database.select("SELECT * FROM PBMC.category WHERE user_id='" + userId + "'");
            }
            else {
                rs = database.select("SELECT * FROM PBMC.category");
            }
            while (rs.next()) {
                categories.put(rs.getString("category_name"), rs.getInt("id"));
            }
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseInterface.class.getName()).log(Level.SEVERE, null, ex);
        }
        return categories;
    }

    public int getCategoryIdForName(String name) {
        // Stays -1 when no category has this name; with several matches, only the first row's id
        // is returned.
        int id = -1;
        try {
            ResultSet rs = database.select("SELECT id FROM PBMC.category WHERE category_name='" +escapeSql(name) +"'");
            if(rs.next()) {
                id = rs.getInt("id");
            }
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseInterface.class.getName()).log(Level.SEVERE, null, ex);
        }
        return id;
    }

    /**
     * Resolves the category's user_id, then that user's name; the result stays empty when the
     * category is missing or a query fails.
     */
    public String getCreatorOfCategory(int categoryId) {
        String username = "";
        ResultSet rs = database.select("SELECT user_id FROM PBMC.category WHERE id='" + categoryId + "'");
        try {
            if(rs.next()) {
                int userId = rs.getInt("user_id");
                rs = database.select("SELECT name FROM PBMC.user WHERE id='" +userId + "'");
                rs.first();
                username = rs.getString("name");
            }
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseInterface.class.getName()).log(Level.SEVERE, null, ex);
        }
        return username;
    }

    public String getCreatorOfMotif(int motifId) {
        String username = "";
        ResultSet rs = database.select("SELECT user_id FROM PBMC.motif WHERE id='" + motifId + "'");
        try {
            if(rs.next()) {
                int userId = rs.getInt("user_id");
                rs = database.select("SELECT name FROM PBMC.user WHERE id='" +userId + "'");
                rs.first();
                username = rs.getString("name");
            }
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseInterface.class.getName()).log(Level.SEVERE, null, ex);
        }
        return username;
    }

    /**
     * Returns the ids of all motifs stored under the category, or an empty list when there are
     * none or a query fails.
     */
    public ArrayList<Integer> getMotifsIdsOfCategoryId(int categoryId) {
        ArrayList<Integer> ids = new ArrayList<>();
        try {
            ResultSet rs = database.select("SELECT id FROM PBMC.motif WHERE category_id='" + categoryId + "'");
            while (rs.next()) {
                ids.add(rs.getInt("id"));
            }
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseInterface.class.getName()).log(Level.SEVERE, null, ex);
        }
        return ids;
    }

    /**
     * Returns -1 when the name is not found, which callers such as getMotifsIds pass on into their
     * own queries.
     */
    public int getIdForUsername(String name) {
        ResultSet rs = database.select("SELECT id FROM PBMC.user WHERE name='" + escapeSql(name) + "'");
        try {
            if(rs.next()) {
                return rs.getInt("id");
            }
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseInterface.class.getName()).log(Level.SEVERE, null, ex);
        }
        return -1;
    }

    /**
     * A null username returns every motif id; otherwise the name is first turned into a user id,
     * and an unknown name gives -1, so only motifs stored with user_id -1 match.
     */
    public ArrayList<Integer> getMotifsIds(String username) {
        ArrayList<Integer> ids = new ArrayList<>();
        try {
            ResultSet rs;
            if (username == null) {
                rs = database.select("SELECT id FROM PBMC.motif");
            }
            else {
                rs = database.select("SELECT id FROM PBMC.motif WHERE user_id='" + getIdForUsername(username) + "'");
            }
            while (rs.next()) {
                ids.add(rs.getInt("id"));
            }
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseInterface.class.getName()).log(Level.SEVERE, null, ex);
        }
        return ids;
    }

    public void setNewPassword(String username, String password) {
        try {
            ResultSet rs = database.select("SELECT id from PBMC.user WHERE name='" +escapeSql(username) +"'");
            int id = -1;
            // With several rows the last id wins; with none, id stays -1 and the update is run
            // against id -1.
            while(rs.next()) {
                id = rs.getInt("id");
            }
            // The password is hashed by the database's MD5 function, the same way the string login
            // checks it.
            database.update("UPDATE PBMC.user SET password=MD5('"+escapeSql(password) +"') WHERE id="+id);
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseInterface.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public boolean login(String user, String pass) {
        // Succeeds when at least one row has this name and a stored password equal to the MD5 of
        // the given text.
        ResultSet rs = database.select("SELECT * FROM PBMC.user WHERE name='" + escapeSql(user) + "' AND password=MD5('" + escapeSql(pass) + "')");
        try {
            if (rs.next()) {
                return true;
            }
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseInterface.class.getName()).log(Level.SEVERE, null, ex);
        }
        return false;
    }

    /**
     * Compares the stored password column byte for byte with the given array instead of hashing in
     * SQL.
     */
    public boolean login(String user, byte[] pass) {
        ResultSet rs = database.select("SELECT password FROM PBMC.user WHERE name='" + escapeSql(user) + "'");
        try {
            if (rs.next()) {
                byte[] array = rs.getBytes("password");
                // An empty stored value never matches, and a length difference fails before the
                // loop; for example, three stored bytes against a four-byte array return false at
                // once.
                boolean ret = array.length > 0 && array.length == pass.length;
                for (int i = 0; ret && i < array.length; i++) {
                    if(array[i] != pass[i]) {
                        ret = false;
                        break;
                    }
                }
                return ret;
            }
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseInterface.class.getName()).log(Level.SEVERE, null, ex);
        }
        return false;
    }

    /**
     * The getMotif lookups read one column by motif id; with several rows the last value wins, and
     * with none the default ("" or -1) is returned.
     */
    public String getMotifName(int id) {
        String name = "";
        try {
            ResultSet rs = database.select("SELECT name FROM PBMC.motif WHERE id=" +id);
            while(rs.next()) {
                name = rs.getString("name");
            }
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseInterface.class.getName()).log(Level.SEVERE, null, ex);
        }
        return name;
    }

    public double getMotifTempo(int id) {
        double tempo = -1.0;
        try {
            ResultSet rs = database.select("SELECT tempo FROM PBMC.motif WHERE id=" +id);
            while(rs.next()) {
                tempo = rs.getDouble("tempo");
            }
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseInterface.class.getName()).log(Level.SEVERE, null, ex);
        }
        return tempo;
    }

    public int getMotifPPQN(int id) {
        int ppqn = -1;
        try {
            ResultSet rs = database.select("SELECT ppqn FROM PBMC.motif WHERE id=" +id);
            while(rs.next()) {
                ppqn = rs.getInt("ppqn");
            }
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseInterface.class.getName()).log(Level.SEVERE, null, ex);
        }
        return ppqn;
    }

    public int getMotifDefaultInstrument(int id) {
        int instrument = -1;
        try {
            ResultSet rs = database.select("SELECT default_instrument FROM PBMC.motif WHERE id=" +id);
            while(rs.next()) {
                instrument = rs.getInt("default_instrument");
            }
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseInterface.class.getName()).log(Level.SEVERE, null, ex);
        }
        return instrument;
    }

    /**
     * Rebuilds a motif's notes in note id order, which is the same order that exists reads them
     * in.
     */
    public ArrayList<INote> getMotifDetails(int id) {
        ArrayList<INote> notes = new ArrayList<>();
        try {
            ResultSet rs = database.select("SELECT * FROM PBMC.note WHERE motif_id=" +id +" ORDER BY id");
            while(rs.next()) {
                INote iNote;
                int dynamic = rs.getInt("dynamic");
                double rhythmValue = rs.getDouble("rhythm_value");
                double duration = rs.getDouble("duration");
                double realDuration = rs.getDouble("real_duration");
                int pitch = rs.getInt("pitch");
                String note = rs.getString("note");
                // A pitch of Integer.MIN_VALUE marks a rest, which is built without pitch or
                // octave and named REST.
                if(pitch == Integer.MIN_VALUE) {
                    iNote= new INote("REST", duration, realDuration, rhythmValue, dynamic);
                }
                else {
                    // The octave is derived from the MIDI-style pitch by integer division: pitch
                    // 60 gives 60/12 - 1 = 4, pitch 72 gives 5, and 69 still gives 4.
                    iNote = new INote(note, (pitch/12) -1, duration,
                                      realDuration, pitch, rhythmValue, dynamic);
                }

                notes.add(iNote);
            }
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseInterface.class.getName()).log(Level.SEVERE, null, ex);
        }
        return notes;
    }

    /**
     * Returns -1 when any user already has a category with this name, when the user name is
     * unknown, or when a query fails; otherwise it returns the value of database.insert.
     */
    public int insertCategory(String name, String username) {
        try {
            ResultSet rs = database.select("SELECT category_name FROM PBMC.category WHERE category_name='" +escapeSql(name) +"'");
            int id;
            if(!rs.next()) {
                rs = database.select("SELECT id FROM PBMC.user WHERE name='" +escapeSql(username) +"'");
                rs.first();
                int userId = rs.getInt("id");
                id = database.insert("INSERT INTO PBMC.category(user_id,category_name) VALUES("+ userId + ",'" +escapeSql(name) +"')");
            }
            else {
               id = -1;
            }
            return id;
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseInterface.class.getName()).log(Level.SEVERE, null, ex);
        }
        return -1;
    }


    public void insertMotif(IMotif motif, String username, int categoryId) {
        try {
            // A motif whose note sequence is already stored is only reported, not inserted again.
            if(!exists(motif)) {
                ResultSet rs = database.select("SELECT id FROM PBMC.user WHERE name='" + escapeSql(username) + "'");
                int userId = -1;
                // An unknown user name leaves userId at -1, and the motif is still inserted with
                // that value.
                while(rs.next()) {
                    userId = rs.getInt("id");
                }
                // The value returned by insert is used as motif_id for every note row below, so
                // each note is tied to this motif.
                int id = database.insert("INSERT INTO PBMC.motif("
                        + "user_id,category_id,name,tempo,default_instrument,ppqn"
                        + ") VALUES("
                        + userId +
                        "," + categoryId +
                        ",'" + escapeSql(motif.getName()) +
                        "'," + motif.getTempo() +
                        "," + motif.getDefaultInstrument() + "," + motif.getIScore().getPPQN() +
                        ")");
                // One row per note, written in the order getNotes returns them; doubles are
                // written with Java's default text form, such as 0.5.
                for(INote iNote : motif.getNotes()) {
                    database.insert(
                            "INSERT INTO PBMC.note("
                            + "motif_id,note,pitch,dynamic,rhythm_value,duration,real_duration"
                            + ") VALUES("
                            + id + ",'"
                            + escapeSql(iNote.getINote())
                            + "'," + iNote.getPitch()
                            + "," + iNote.getDynamic()
                            + "," + iNote.getRhythmValue()
                            + "," + iNote.getDuration()
                            + "," + iNote.getRealDuration()
                            +")");
                }
                System.err.println("motif added to database");
            }
            else {
                System.err.println("motif already exists in database");
            }
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseInterface.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

}
