/*
 * Holds one application user and loads, saves and soft-deletes rows of the users table through
 * DBAccess. Boolean columns are stored as the strings "y" and "n" and read back by comparing with
 * "y". The password is encrypted with the encrypter from Common on write and decrypted on read, so
 * a User in memory always carries the plain password. The constructor fills only the columns kept
 * in users; usersMode, the per-document and access flags and the document series lists keep their
 * defaults until callers set them, and UserRightsCheck reads them. Deleted users stay in the table
 * with deleted='y', and the list, remember and login queries skip them.
 */
package norsatro.db.beans;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import norsatro.Common;
import norsatro.cloud.servicebeans.DocumentSeries;
import norsatro.db.DBAccess;
import norsatro.db.OneIntegerResultSetHandler;
import norsatro.db.ResultSetHandler;

public class User {

    private int id;
    private String userName;
    private String parola;
    private String nume;
    private String prenume;
    private String cnp;
    private boolean dreptEmitere;
    private boolean dreptEditare;
    private boolean admin;
    private boolean isDeleted;
    private boolean remember;
    
    
    /**
     * Modul de drepturi: 1 utilizare nelimitata, 2 utilizare limitata (vezi UserRightsCheck)
     */
     
    private int usersMode = 1;

    
    /**
     * 1 Facturi
     */
    private boolean viewInvoice = false;
    /**
     * UserRightsCheck reads the add and editDelete flags of each document type only when usersMode
     * is MODE_LIMITED; in MODE_OWNER the coarse dreptEmitere and dreptEditare decide instead, and
     * these flags are ignored.
     */
    private boolean addInvoice = false;
    private boolean editDeleteInvoice = false;
    
    /**
     * 2 Chitante
     */
    
    private boolean viewPayment = false;
    private boolean addPayment = false;
    private boolean editDeletePayment = false;
    
    /**
     * 3 Proformas
     */
    
    private boolean viewProforma = false;
    private boolean addProforma = false;
    private boolean editDeleteProforma = false;
    
    /**
     * 4 Avize
     */
   
    private boolean viewAviz = false;
    private boolean addAviz = false;
    private boolean editDeleteAviz = false;
    
        
    private boolean browserAccess = false;
    private boolean mobileAccess = false;
    private boolean desktopAccess = false;
    private String ipsAccess = "";
    
    /**
     * UserRightsCheck consults these four only in MODE_LIMITED; in MODE_OWNER cash register and
     * reports are always allowed, administration follows admin, and lists follow dreptEmitere.
     */
    private boolean cashRegisterAccess = false;
    private boolean adminAccess = false;
    private boolean reportsAccess = false;
    private boolean listsAccess = false;
    
    
    /**
     * addDocumentSeries keeps the two lists in step: each series goes into the first and its id
     * into the second at the same index. The setters replace one list without touching the other.
     * Both start empty rather than null.
     */
    private ArrayList<DocumentSeries> documentSeriesList = new ArrayList<DocumentSeries>();
    private ArrayList<Integer> documentSeriesIds = new ArrayList<Integer>();
    
    /**
     * Only the stored columns are set; usersMode stays 1 and every permission flag stays false.
     * parola is the plain password, because getUser and fromResultSet decrypt before calling this.
     */
    public User(int id, String userName, String parola, String nume, String prenume, String cnp, boolean admin, boolean dreptEmitere,
            boolean dreptEditare, boolean isDeleted, boolean remember) {
        this.id = id;
        this.userName = userName;
        this.parola = parola;
        this.nume = nume;
        this.prenume = prenume;
        this.dreptEmitere = dreptEmitere;
        this.cnp = cnp;
        this.dreptEditare = dreptEditare;
        this.admin = admin;
        this.isDeleted = isDeleted;
        this.remember = remember;
    }
    
    public int getId() {
        return id;
    }
    
    public void setId(int id) {
        this.id = id;
    }
    
    public String getUserName() {
        return userName;
    }
    
    public void setUserName(String userName) {
        this.userName = userName;
    }
    
    public String getParola() {
        return parola;
    }
    
    public void setParola(String parola) {
        this.parola = parola;
    }
    
    public String getNume() {
        return nume;
    }
    
    public void setNume(String nume) {
        this.nume = nume;
    }
    
    public String getPrenume() {
        return prenume;
    }
    
    public void setPrenume(String prenume) {
        this.prenume = prenume;
    }
    
    public boolean isDreptEmitere() {
        return dreptEmitere;
    }
    
    public void setDreptEmitere(boolean dreptEmitere) {
        this.dreptEmitere = dreptEmitere;
    }
    
    public boolean isDreptEditare() {
        return dreptEditare;
    }
    
    public void setDreptEditare(boolean dreptEditare) {
        this.dreptEditare = dreptEditare;
    }
    
    public boolean isAdmin() {
        return admin;
    }
    
    public void setAdmin(boolean admin) {
        this.admin = admin;
    }
    
    public boolean isIsDeleted() {
        return isDeleted;
    }
    
    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }
    
    public boolean isRemember() {
        return remember;
    }
    
    public void setRemember(boolean remember) {
        this.remember = remember;
    }
   
    public int getUsersMode() {
        return usersMode;
    }

    public void setUsersMode(int usersMode) {
        this.usersMode = usersMode;
    }

    public boolean isViewInvoice() {
        return viewInvoice;
    }

    public void setViewInvoice(boolean viewInvoice) {
        this.viewInvoice = viewInvoice;
    }

    public boolean isAddInvoice() {
        return addInvoice;
    }

    public void setAddInvoice(boolean addInvoice) {
        this.addInvoice = addInvoice;
    }

    public boolean isEditDeleteInvoice() {
        return editDeleteInvoice;
    }

    public void setEditDeleteInvoice(boolean editDeleteInvoice) {
        this.editDeleteInvoice = editDeleteInvoice;
    }

    public boolean isViewPayment() {
        return viewPayment;
    }

    public void setViewPayment(boolean viewPayment) {
        this.viewPayment = viewPayment;
    }

    public boolean isAddPayment() {
        return addPayment;
    }

    public void setAddPayment(boolean addPayment) {
        this.addPayment = addPayment;
    }

    public boolean isEditDeletePayment() {
        return editDeletePayment;
    }

    public void setEditDeletePayment(boolean editDeletePayment) {
        this.editDeletePayment = editDeletePayment;
    }

    public boolean isViewProforma() {
        return viewProforma;
    }

    public void setViewProforma(boolean viewProforma) {
        this.viewProforma = viewProforma;
    }

    public boolean isAddProforma() {
        return addProforma;
    }

    public void setAddProforma(boolean addProforma) {
        this.addProforma = addProforma;
    }

    public boolean isEditDeleteProforma() {
        return editDeleteProforma;
    }

    public void setEditDeleteProforma(boolean editDeleteProforma) {
        this.editDeleteProforma = editDeleteProforma;
    }

    public boolean isViewAviz() {
        return viewAviz;
    }

    public void setViewAviz(boolean viewAviz) {
        this.viewAviz = viewAviz;
    }

    public boolean isAddAviz() {
        return addAviz;
    }

    public void setAddAviz(boolean addAviz) {
        this.addAviz = addAviz;
    }

    public boolean isEditDeleteAviz() {
        return editDeleteAviz;
    }

    public void setEditDeleteAviz(boolean editDeleteAviz) {
        this.editDeleteAviz = editDeleteAviz;
    }

    public boolean isBrowserAccess() {
        return browserAccess;
    }

    public void setBrowserAccess(boolean browserAccess) {
        this.browserAccess = browserAccess;
    }

    public boolean isMobileAccess() {
        return mobileAccess;
    }

    public void setMobileAccess(boolean mobileAccess) {
        this.mobileAccess = mobileAccess;
    }

    public boolean isDesktopAccess() {
        return desktopAccess;
    }

    public void setDesktopAccess(boolean desktopAccess) {
        this.desktopAccess = desktopAccess;
    }

    public String getIpsAccess() {
        return ipsAccess;
    }

    public void setIpsAccess(String ipsAccess) {
        this.ipsAccess = ipsAccess;
    }

    public boolean isCashRegisterAccess() {
        return cashRegisterAccess;
    }

    public void setCashRegisterAccess(boolean cashRegisterAccess) {
        this.cashRegisterAccess = cashRegisterAccess;
    }

    public boolean isAdminAccess() {
        return adminAccess;
    }

    public void setAdminAccess(boolean adminAccess) {
        this.adminAccess = adminAccess;
    }

    public boolean isReportsAccess() {
        return reportsAccess;
    }

    public void setReportsAccess(boolean reportsAccess) {
        this.reportsAccess = reportsAccess;
    }

    public boolean isListsAccess() {
        return listsAccess;
    }

    public void setListsAccess(boolean listsAccess) {
        this.listsAccess = listsAccess;
    }

    public ArrayList<DocumentSeries> getDocumentSeriesList() {
        return documentSeriesList;
    }

    public void setDocumentSeriesList(ArrayList<DocumentSeries> documentSeriesList) {
        this.documentSeriesList = documentSeriesList;
    }

    public ArrayList<Integer> getDocumentSeriesIds() {
        return documentSeriesIds;
    }

    public void setDocumentSeriesIds(ArrayList<Integer> documentSeriesIds) {
        this.documentSeriesIds = documentSeriesIds;
    }
    
    /**
     * Appends to both lists together, so documentSeriesIds.get(i) stays the id of
     * documentSeriesList.get(i) as long as the lists were in step before the call.
     */
    public void addDocumentSeries(DocumentSeries documentSeries) {
        this.documentSeriesList.add(documentSeries);
        this.documentSeriesIds.add(documentSeries.getId());
    }
    
    
    
    /**
     * Rewrites every listed column from the bean, the password included, and encrypts it again
     * before storing. deleted and remember are not touched. An SQLException is printed and
     * rethrown as a RuntimeException, so the caller learns that the update failed.
     */
    public static void updateUser(User user) {
        try {
            // The id is the last parameter because it fills the where clause. If no row has that
            // id, the SQL update changes nothing.
            DBAccess.selectUidWithParams("update users set username=?,nume=?,prenume=?,cnp=?,parola=?,admin=?,drept_emitere=?,drept_editare=? where user_id=?", new Object[]{
                user.getUserName(),
                user.getNume(),
                user.getPrenume(),
                user.getCnp(),
                Common.createDesEncrypter().encrypt(user.getParola()),
                user.isAdmin() ? "y" : "n",
                user.isDreptEmitere() ? "y" : "n",
                user.isDreptEditare() ? "y" : "n",
                user.getId()
            });
            
            
        } catch (SQLException ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
    }
    /**
     * deleted and remember are not given in the insert. The bean's id is ignored and is not set to
     * the new row's id afterwards. Errors are printed and rethrown as a RuntimeException.
     */
    public static void insertUser(User user) {
        try {
            DBAccess.selectUidWithParams("insert into users(username,nume,prenume,cnp,parola,admin,drept_emitere,drept_editare) values(?,?,?,?,?,?,?,?)", new Object[]{
                user.getUserName(),
                user.getNume(),
                user.getPrenume(),
                user.getCnp(),
                Common.createDesEncrypter().encrypt(user.getParola()),
                user.isAdmin() ? "y" : "n",
                user.isDreptEmitere() ? "y" : "n",
                user.isDreptEditare() ? "y" : "n"
            });
        } catch (SQLException ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
    }

    /**
     * Returns the user with this user_id, deleted or not. It returns null when no row matches or
     * when any exception occurs, because the exception is printed and swallowed. A null in a y/n
     * column makes equals throw, and that also ends in null.
     */
    public static User getUser(int id) {
        User user = null;
        try {
            user = (User) DBAccess.queryWithHandler("select * from users where user_id =?", new Object[]{id}, new ResultSetHandler() {
               
                @Override
                public Object handle(ResultSet rs) throws SQLException {
                    if (rs.next()) {
                        return new User(rs.getInt("user_id"),
                                        rs.getString("username"),
                                        Common.createDesEncrypter().decrypt(rs.getString("parola")),
                                        rs.getString("nume"),
                                        rs.getString("prenume"),
                                        rs.getString("cnp"),
                                        rs.getString("admin").equals("y"),
                                        rs.getString("drept_emitere").equals("y"),
                                        rs.getString("drept_editare").equals("y"),
                                        rs.getString("deleted").equals("y"),
                                        rs.getString("remember").equals("y"));
                    }
                    
                    return null;
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return user;
    }
    
    
    /**
     * Uses the same mapping as getUser but matches on username, deleted rows included. If several
     * rows share the name, only the first row read is returned.
     */
    public static User getUserByUsername(String username) {
        User user = null;
        try {
            user = (User) DBAccess.queryWithHandler("select * from users where username =?", new Object[]{username}, new ResultSetHandler() {
               
                @Override
                public Object handle(ResultSet rs) throws SQLException {
                    if (rs.next()) {
                        return new User(rs.getInt("user_id"),
                                        rs.getString("username"),
                                        Common.createDesEncrypter().decrypt(rs.getString("parola")),
                                        rs.getString("nume"),
                                        rs.getString("prenume"),
                                        rs.getString("cnp"),
                                        rs.getString("admin").equals("y"),
                                        rs.getString("drept_emitere").equals("y"),
                                        rs.getString("drept_editare").equals("y"),
                                        rs.getString("deleted").equals("y"),
                                        rs.getString("remember").equals("y"));
                    }
                    
                    return null;
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return user;
    }

    /**
     * Lists the non-deleted users, each mapped by fromResultSet. Since fromResultSet returns null
     * when a column read fails, such a row is added as a null entry. Exceptions from the query
     * itself are not caught here.
     */
    public static ArrayList<User> getUsers() {
        return (ArrayList<User>) DBAccess.queryWithHandler("select * from users where deleted!='y' ", null, new ResultSetHandler() {
            @Override
            public Object handle(ResultSet rs) throws SQLException {
                ArrayList<User> users = new ArrayList<User>();

                while (rs.next()) {
                    User user = fromResultSet(rs);

                    users.add(user);
                }

                return users;
            }
        });
    }
    
    /**
     * Collects the distinct user names recorded in jurnal. The SQL turns null into an empty string
     * and trims before distinct, so names that differ only in surrounding spaces collapse into
     * one. Example: ' op1', 'op1 ' and null give the single entry "op1", and the blank check drops
     * the empty string that came from null.
     */
    public static ArrayList<String> getUsersFromJurnal() {
        return (ArrayList<String>) DBAccess.queryWithHandler("select distinct(trim(ifnull(user, ''))) from jurnal ", null, new ResultSetHandler() {
            @Override
            public Object handle(ResultSet rs) throws SQLException {
                ArrayList<String> users = new ArrayList<String>();

                while (rs.next()) {
                    if(rs.getString(1).trim().isEmpty()) {
                        continue;
                    }
                    users.add(rs.getString(1));
                }

                return users;
            }
        });
    }

    /**
     * Builds one ten-slot array per non-deleted user. Index 0 and 8 hold empty strings, 1 to 4
     * hold username, nume, prenume and cnp, 5 to 7 hold the admin and two right flags as Booleans,
     * and 9 holds user_id. Password, deleted and remember are left out. Any exception leaves the
     * result null.
     */
    public static ArrayList<Object[]> getAllUsersObjs() {
        ArrayList<Object[]> list = null;
        
        try {
            list  = (ArrayList<Object[]>) DBAccess.queryWithHandler("select * from users where deleted!='y'", null, new ResultSetHandler() {
                @Override
                public Object handle(ResultSet rs) throws SQLException {
                    ArrayList<Object[]> users = new ArrayList<Object[]>();
                    
                    while(rs.next()) {
                        Object[] user = {
                            "",
                            rs.getString("username"),
                            rs.getString("nume"),
                            rs.getString("prenume"),
                            rs.getString("cnp"),
                            rs.getString("admin").equals("y"),
                            rs.getString("drept_emitere").equals("y"),
                            rs.getString("drept_editare").equals("y"),
                            "",
                            rs.getInt("user_id")
                        };
                        
                        users.add(user);
                    }
                    
                    return users;
                }
            });
            
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        return list;
    }

    /**
     * Soft delete: the row stays, flagged deleted='y'. getUsers, getAllUsersObjs, userExists,
     * getRememberedUser and loginUser skip it, while getUser and getUserByUsername still find it.
     * A failure is rethrown as a RuntimeException.
     */
    public static void deleteUser(int id) {
        try {
            DBAccess.selectUidWithParams("update users set deleted='y' where user_id=?", new Object[]{id});
        } catch (SQLException ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
    }

    public String getCnp() {
        return cnp;
    }

    public void setCnp(String cnp) {
        this.cnp = cnp;
    }
    
    /**
     * count(*) always yields exactly one row, so limit 1 changes nothing. A query error is
     * reported as true, so the name is treated as taken.
     */
    public static boolean userExists(String user) {
        try {
            // The cast unboxes the handler's Integer, so a null result throws. Like any query
            // error, it lands in the catch and yields true.
            int count = (Integer) DBAccess.queryWithHandler("select count(*) from users where deleted!='y' and username=? limit 1",
                    new Object[] { user },
                    new OneIntegerResultSetHandler());
            
            if (count <= 0) {
                return false;
            }
            
            return true;
            
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        
        return true;
    }

    /**
     * Writes only the admin column as y or n. A SQLException is printed and swallowed, so the
     * caller gets no sign of failure. The two setters that follow behave the same for their own
     * columns.
     */
    public static void setUserAdmin(int id, boolean admin) {
        try {
            DBAccess.selectUidWithParams("update users set admin=? where user_id=?", new Object[]{
                admin ? "y" : "n",
                id
            });
            
            
            
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    public static void setUserDreptEmitere(int id, boolean dreptEmitere) {
        try {
            DBAccess.selectUidWithParams("update users set drept_emitere=? where user_id=?", new Object[]{
                (dreptEmitere ? "y" : "n"),
                id
            });
            
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    public static void setUserDreptEditare(int id, boolean dreptEditare) {
        try {
            DBAccess.selectUidWithParams("update users set drept_editare=? where user_id=?", new Object[]{
                (dreptEditare ? "y" : "n"),
                id
            });
            
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Maps the current row without moving the cursor, so callers must call next() first. A
     * SQLException is printed and null returned. A null y/n column throws from equals, and that
     * exception is not caught here.
     */
    public static User fromResultSet(ResultSet rs) {
        try {
            return new User(rs.getInt("user_id"),
                        rs.getString("username"),
                        Common.createDesEncrypter().decrypt(rs.getString("parola")),
                        rs.getString("nume"),
                        rs.getString("prenume"),
                        rs.getString("cnp"),
                        rs.getString("admin").equals("y"),
                        rs.getString("drept_emitere").equals("y"),
                        rs.getString("drept_editare").equals("y"),
                        rs.getString("deleted").equals("y"),
                        rs.getString("remember").equals("y"));
        } catch (SQLException e) {
            e.printStackTrace();
        }
        
        return null;
    }
    
    /**
     * Returns one non-deleted user with remember='y', or null if there is none or on any error.
     * With several such users, limit 1 without an order by leaves the choice to the database.
     */
    public static User getRememberedUser() {
        try {
            return (User) DBAccess.queryWithHandler("select * from users where remember='y' and deleted!='y' limit 1", null, new ResultSetHandler() {
                @Override
                public Object handle(ResultSet rs) throws SQLException {
                    if(rs.next()) {
                        return User.fromResultSet(rs);
                    }
                    
                    return null;
                }
            });
            
            
        } catch(Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Matches by encrypting the given password and comparing it with the stored column, so it
     * succeeds only when the encrypter gives the same string for the same input each time. Deleted
     * users cannot log in. No match or any error returns null.
     */
    public static User loginUser(String user, String pass) {
        try {
            return (User) DBAccess.queryWithHandler("select * from users where username=? and parola=? and deleted!='y' limit 1", new Object[] {
                user,
                Common.createDesEncrypter().encrypt(pass)
            }, new ResultSetHandler() {
                @Override
                public Object handle(ResultSet rs) throws SQLException {
                    if(rs.next()) {
                        return User.fromResultSet(rs);
                    }
                    
                    return null;
                }
            });
        } catch(Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Wherever a User is turned into text, such as string concatenation or a list that calls
     * toString, it shows the user name.
     */
    @Override
    public String toString() {
        return userName;
    }
}
