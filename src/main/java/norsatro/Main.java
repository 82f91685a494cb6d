/*
 * Runs the desktop application's startup and picks one of several modes from the first argument. A
 * single argument other than "/s", "/c" or "/n" launches a child process and exits. "/s" runs a
 * background license check and a tray icon, "/c" shows a cloud-trial reminder, and "/n" shows
 * timed license notifications. Otherwise the normal interactive start runs: a single-instance
 * guard, Swing defaults, registry upkeep, server start or client connection, update checks, and
 * finally a maximized MainJFrame behind a splash screen. The steps share state through static
 * fields of Common, such as baseRegKey, lastMessage, cachedString, sysTray, mainFrame and
 * properties, so their order matters.
 */
package norsatro;

import de.muntjak.tinylookandfeel.TinyLookAndFeel;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Frame;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.SocketException;
import java.net.URI;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import norsatro.db.DBAccess;
import norsatro.frames.JDialogClientConfig;
import norsatro.frames.JDialogError;
import norsatro.frames.JDialogUpdate;
import norsatro.frames.MainJFrame;
import norsatro.frames.cloudnotification.JDialog10Days;
import norsatro.frames.normalnotification.JDialogExpira;
import norsatro.frames.normalnotification.JDialogExpirat;
import norsatro.frames.normalnotification.JDialogNeconfigurat;
import norsatro.frames.normalnotification.JDialogNepornit;
import norsatro.frames.normalnotification.JDialogReducere;
import norsatro.swingutils.JDialogSplashScreen;
import norsatro.systray.SysTray;
import norsatro.utils.SBDesktop;
import norsatro.utils.SBUtils;
import norsatro.utils.jar.JarClassLoader;
import norsatro.xmlrpc.Server;

public class Main
{
    /**
     * Assigned only in main and copied into Common.mainFrame, which the single-instance listener
     * reads to bring the window forward.
     */
    public static MainJFrame             mainFrame;
    /**
     * With no arguments, or with several arguments whose first is not a mode flag, the interactive
     * start runs. A mode flag returns or exits before the main frame is built, except for "/n"
     * when no company exists.
     */
    public static void main(String[] args)
    {
		
	// Any single argument other than "/s", "/c" and "/n" takes this branch. The process exits
	// right after starting the child.
	if (args.length == 1 && !args[0].matches("/[scn]")) {
	try {
                // The file name of the jar or directory that MainJFrame was loaded from, passed to
                // the child as its last argument.
                String exeName = new File(MainJFrame.class.getProtectionDomain().getCodeSource().getLocation().getPath()).getName();
                System.out.println(exeName);
                // The child gets the canonical current directory, "a.zip" and that file name, and
                // runs in ".". Because the environment array is empty rather than null, the child
                // starts with no inherited environment variables.
                String[] cmdarray = {"java", "-jar", "testrun.jar", new File(".").getCanonicalPath(), "a.zip", exeName};
                Runtime.getRuntime().exec(cmdarray, new String[]{}, new File("."));
                // The exit is reached only when exec succeeds; an IOException is printed and the
                // normal startup below runs instead.
                System.exit(0);
	 } catch (IOException ioe) {
            ioe.printStackTrace();
            }
	}
        try {
            System.out.println("java: " + System.getProperty("java.version"));
        
            try {
                // Only the interactive start claims the single instance, so the "/s", "/c" and
                // "/n" runs can coexist with an open window.
                if (args == null || args.length == 0 || !(args[0].equals("/s") || 
                                                                                        args[0].equals("/c")|| 
                                                                                        args[0].equals("/n"))) {
                    if (!ApplicationInstanceManager.registerInstance()) {
                        System.out.println("Another instance of this application is already running.  Exiting.");
                        System.exit(0);			    
                    }

                    // When a second interactive launch is detected, a visible frame is raised;
                    // otherwise the tray is asked to show the window, if a tray exists.
                    ApplicationInstanceManager.setApplicationInstanceListener(new ApplicationInstanceManager.ApplicationInstanceListener() {
                        @Override
                        public void newInstanceCreated() {
                            System.out.println("New instance detected...");
                            if (Common.getMainFrame() != null && Common.getMainFrame().isShowing()) {
                                Common.getMainFrame().toFront();
                            }
                            else if (Common.sysTray != null)
                                Common.sysTray.showWindow();
                        }
                    });
                }
            }
        
            catch (Exception e) {e.printStackTrace();}

            // UI defaults and the US locale are set before any dialog is created, so every later
            // dialog and format picks them up.
            configureUiDefaults();
            Locale.setDefault(Locale.US);
        
            // With lenient parsing off, impossible dates such as 31/02 are rejected instead of
            // being rolled into the next month.
            Common.slashDateFormat.setLenient(false);
            Common.isoDateFormat.setLenient(false);
        
            Common.startupArgs = new String[]{"\"HKLM\\Software\\Intelligent IT\\Smart Bill Profesional Plus 2017\"", "\"HKLM\\Software\\Intelligent IT\\Smart Bill Profesional 2017\"", "\"HKLM\\Software\\Intelligent IT\\Smart Bill Standard 2017\""};
            // getVersiune must parse as an int: a non-numeric value throws, and the outer catch
            // shows JDialogError and abandons startup. Values outside 1 to 5 leave baseRegKey as
            // Common initialised it.
            switch(Integer.parseInt(Common.getVersiune()))
            {
                case 1:
            	Common.baseRegKey="\"HKLM\\Software\\Intelligent IT\\Smart Bill Standard 2017\"";
                    break;
                case 2:
            	Common.baseRegKey="\"HKLM\\Software\\Intelligent IT\\Smart Bill Profesional 2017\"";
                    break;
                case 3:
            	// Version 3 uses a different key depending on whether this installation runs as
            	// the server or as a network client.
            	if (Common.isServer())
                    Common.baseRegKey="\"HKLM\\Software\\Intelligent IT\\Smart Bill Profesional Plus 2017\"";
            	else
                    Common.baseRegKey="\"HKLM\\Software\\Intelligent IT\\Smart Bill Client Retea 2017\"";
                    break;
                case 4:
            	Common.baseRegKey="\"HKLM\\Software\\Intelligent IT\\Smart Bill Gestiune Magazin\"";
                    break;
                case 5:
            	Common.baseRegKey="\"HKLM\\Software\\Intelligent IT\\Smart Bill Gestiune Plus\"";
                    break;
                default:
                    break;
            }
            // This is the key whose NorsaTroSys value the tray mode deletes.
            Common.cloudCif = "\"HKLM\\Software\\Microsoft\\Windows\\CurrentVersion\\Run\"";
        
            // For clients, checkLastClientVersion fills cachedString; a non-empty value means an
            // update exists and is used as a download URL on Unix-like systems. After the prompt
            // both strings are cleared, so the later update check starts empty, and the client
            // exits with status 1 if the server reports a different full version. Any exception
            // here is printed and startup continues.
            if (Common.isClient()) {
                try {		
                    Common.checkLastClientVersion();
                    Common.lastMessage = Common.cachedString;
                    Common.defaultPrecision = 1;

                    if (!Common.lastMessage.equals("")) {
                        if(Common.isUnixLike) {
                            // On Unix-like systems the user is asked to confirm; with OK and
                            // desktop support the URL is opened in the browser and the process
                            // exits so the files can be replaced.
                            if(Messages.showConfirm(null, "Exista o actualizare pentru versiunea dvs.\nDoriti sa descarcati si sa actualizati Smart Bill acum?"+
                                    "\n(fisierul trebuie dezarhivat peste directorul Smart Bill)", "Atentie")==JOptionPane.OK_OPTION)
                                if (Desktop.isDesktopSupported())
                                {
                                    SBDesktop.browse(new URI(Common.lastMessage));
                                    System.exit(0);
                                }
                        }
                        else
                        new JDialogUpdate(null, true, false).setVisible(true);
                    }

                    Common.lastMessage = "";
                    Common.cachedString = "";		

                    // Blocks until the server answers; element 0 of getServerVersion is compared
                    // with the whole local fullVersion string.
                    Common.waitForServer();
                    if (!Common.fullVersion.equals(Common.getServerVersion()[0])) {
                        Messages.showInfo(null, "Pe server ruleaza alta versiune Smart Bill.\n"+
                                "Versiunile pe server si pe client retea trebuie sa coincida.", "Eroare");
                        System.exit(1);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        
        
            // The company list is read once and reused by every mode and by MainJFrame.
            Vector<Firma> firme = Firma.getFirmeList();
            boolean areFirmaConfigurata;
        	
            // Used only by the tray in "/s" mode.
            if (firme.size() == 0)
                areFirmaConfigurata = false;
            else
                areFirmaConfigurata = true;

            try  {
                // Background mode: does nothing during the first week after installation, then
                // checks each company's license and creates a tray icon.
                if (args != null && args.length > 0 &&	args[0].equals("/s"))  {
                    long installTime = Common.getInstallationTime();
                    long now = System.currentTimeMillis();
                    // Integer division truncates, for example 6.9 days gives 6 and exits. The
                    // absolute value also exits when the install time lies up to a week in the
                    // future.
                    long days = (now - installTime)  /(24 * 60 * 60 * 1000);
	
                    if (Math.abs(days) < 7)
                        System.exit(0);
        		
                    // d keeps the status of the last company checked without error. Companies
                    // whose check throws are skipped. Any negative status removes the NorsaTroSys
                    // value from the Run key and exits.
                    int d = 0;
                    for (Firma f : firme)  {
                        try  {
                            // Both the negative-status branch and the tray use this status.
                            d = Common.checkLicenseStatus(f.getDenumire(), f.getCif());
                        } catch (Exception e) {
                            e.printStackTrace();
				
                            continue;
                        }	
		
                        // A negative status from any company removes the NorsaTroSys autostart
                        // value on non-Unix systems and exits without creating a tray.
                        if (d < 0) {
                            try {
                                if (!Common.isUnixLike)
                                    Runtime.getRuntime().exec("reg delete "+Common.cloudCif+" /v NorsaTroSys /f");
                            } catch (Exception e) {e.printStackTrace();}
                            System.exit(0); 
                        }
                    }
        	
                    // A final copy is needed for the anonymous Runnable; the tray is built on the
                    // event dispatch thread and main returns without showing the main frame.
                    final int d1 = d;
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            Common.sysTray = new SysTray(d1, areFirmaConfigurata);
                        }
                    });
            
                    return;
                }
            } catch (Exception e)  {
                e.printStackTrace();
                System.exit(1);
            }
	
            boolean areCloud = false;
            try  {
                // Cloud-reminder mode: walks the companies with cloud activated and stops at the
                // first trial that has not synced for at least 10 days while its "show_10" flag is
                // still "true".
                if (args != null && args.length > 0 && args[0].equals("/c"))  {
                    int days = 0;
                    int deltaZile = 0;
                    boolean show10Days_ = false;
		
                    // Holds the name of the company that triggered the reminder, or the last
                    // company visited if none did; it is used only when the reminder fires.
                    String f = "";
                    for (Firma firma : firme)  {
                        f = firma.getDenumire();
                        if (norsatro.cloud.DateSBC.isCloudActivated("server", firma.getDenumire()))  {
                            areCloud = true;
                            try  {
                                Config config = new Config();
            	    		
                                boolean trial = false;
                                // Both dates default to now, so a company with no row in tabele
                                // gets a sync gap of 0 days and never triggers.
                                Date expDate = new Date(), lastSync; 
                                lastSync = new Date();
                                // The newest row of tabele, by id, supplies the last sync time.
                                ResultSet rsSync = DBAccess.executeQuery("select data from tabele order by id desc limit 1", "server", firma.getDenumire());
                                if (rsSync.next())
                                    lastSync = SBConstants.dateTimeFormat.parse(rsSync.getString("data"));
            	    		
                                ResultSet rs = DBAccess.executeQuery("SELECT * FROM date_sbc", "server", firma.getDenumire());
                                if (rs.next())  {
                                    trial = rs.getBoolean("trial");
                                    expDate = SBConstants.dateTimeFormat.parse(rs.getString("exp_date"));
                                    Date today = new Date();
            			
                                    // Expired subscriptions are skipped. Example: expiry 20.5 days
                                    // ahead gives days = 20, and a last sync 12.3 days ago gives
                                    // deltaZile = 12, which is at least 10.
                                    if (expDate.after(today))  {
                                        days = (int)((expDate.getTime() - today.getTime())/(24 * 60 * 60 * 1000));
                                        deltaZile = (int)((today.getTime() - lastSync.getTime())/(24 * 60 * 60 * 1000));   
                                        if(trial && deltaZile>=10 && config.getFlagValue("show_10").equals("true"))  {
                                            // The flag is switched to "false" before the dialog
                                            // appears, so each installation shows the reminder at
                                            // most once.
                                            config.updateFlag("show_10", "false");
                                            show10Days_ = true;
                                        }
                                    }  
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }	    		
                        }
	    	
                        if (show10Days_)
                            break;
                    }
    		
                    final int days_ = days;
                    final String f1 = f;
                    final boolean show10Days = show10Days_;
                    if (show10Days)  {
                        // Waits five minutes on the main thread, then hands JDialog10Days to a new
                        // tray; the mode returns whether or not a reminder fired.
                        Thread.sleep(5 * 60 * 1000);
    			
                        Common.sysTray = new SysTray(new JDialog10Days(days_, f1));
                    }
		
                    return ;
                }
                else  {
                    // Outside "/c", areCloud becomes true if any company has cloud activated; a
                    // company whose check throws is treated as not activated.
                    for (Firma firma : firme)  {
                        try  {
                            areCloud = norsatro.cloud.DateSBC.isCloudActivated("server", firma.getDenumire());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (areCloud)
                            break;
                    }
                }
            } catch (Exception e)  {
                e.printStackTrace();
                System.exit(1);
            }
	
            try  {
                // Notification mode: each dialog first waits for "notification_timeout"
                // milliseconds from the properties, or five minutes when the key is absent.
                if (args != null && args.length > 0 && args[0].equals("/n"))  {
                    int d = 0;
                    boolean exit = true;
			
                    // With no companies, either JDialogNepornit (no "last_stop" property) or
                    // JDialogNeconfigurat is shown. The exit below sits in the other branch, so
                    // this path goes on into the normal interactive start.
                    if (firme.size() == 0)  { // no company is configured
                        if (Common.properties.containsKey("notification_timeout"))
                            Thread.sleep(Long.valueOf(Common.properties.get("notification_timeout").toString()));
                        else
                            Thread.sleep(5 * 60 * 1000);
                        exit = false;
            	    	
                        if (!Common.properties.containsKey("last_stop"))
                            new JDialogNepornit(new  javax.swing.JFrame(), true).setVisible(true);
                        else
                            new JDialogNeconfigurat(new  javax.swing.JFrame(), true).setVisible(true);
                    }
                    else  {
                        for (Firma f : firme)  {
                            try  {
                                d = Common.checkLicenseStatus(f.getDenumire(), f.getCif());
                            } catch (Exception e) {
                                e.printStackTrace();
				
                                continue;
                            }	
		
                            // Fires when the status is exactly 24, since 31 - 24 = 7; any other
                            // value skips this dialog.
                            if (31 - d == 7) {
                                if (Common.properties.containsKey("notification_timeout"))
                                    Thread.sleep(Long.valueOf(Common.properties.get("notification_timeout").toString()));
                                else
                                    Thread.sleep(5 * 60 * 1000);
                                new JDialogExpira(new  javax.swing.JFrame(), true).setVisible(true);
                            }

                            // Above 31 the expiry time is stored under "expirat" and saved before
                            // the dialog, so the expired notice appears only once per properties
                            // file.
                            if (d > 31 && !Common.properties.containsKey("expirat")) {
                                if (Common.properties.containsKey("notification_timeout"))
                                    Thread.sleep(Long.valueOf(Common.properties.get("notification_timeout").toString()));
                                else
                                    Thread.sleep(5 * 60 * 1000);
                                Common.properties.put("expirat", ""+System.currentTimeMillis());
                                Common.saveProperties();
                                new JDialogExpirat(new  javax.swing.JFrame(), true).setVisible(true);
                            }
                        }
			
                        if (Common.properties.containsKey("expirat")) {
                            long expirat = Long.valueOf(Common.properties.get("expirat").toString());
				
                            // The reduction offer appears only on the day whose distance from the
                            // stored expiry time is exactly 10 days.
                            if (Math.abs(Common.daysBetween(new Date(expirat), new Date(System.currentTimeMillis()))) == 10) {				
                                if (Common.properties.containsKey("notification_timeout"))
                                    Thread.sleep(Long.valueOf(Common.properties.get("notification_timeout").toString()));
                                else
                                    Thread.sleep(5 * 60 * 1000);
				
                                new JDialogReducere(new  javax.swing.JFrame(), true).setVisible(true);
                            }
                        }
			
                        // With at least one company, this mode always ends the process here with
                        // status -1, after any dialogs.
                        if (exit)
                            System.exit(-1);
                    } 
                }
            } catch (Exception e)  {
                e.printStackTrace();
                System.exit(1);
            }
	
        	
            // Copies "versiune" from Config into the properties file once, only when it is
            // missing.
            if (Common.properties.get("versiune") == null) {
                Common.properties.setProperty("versiune", (new Config()).getFlagValue("versiune"));
                Common.saveProperties();
            }
        	

        	
            // areCloud selects the cloud or the regular wording for every splash step.
            JDialogSplashScreen splash =  new JDialogSplashScreen(areCloud);
            mainFrame = null;
            try {
        	if (!Common.isUnixLike) {
                    // Reads the "int" value under baseRegKey; the loop stops at the first output
                    // line containing "int" or at the end of output.
                    Process p = Runtime.getRuntime().exec("reg query "+Common.baseRegKey+ " /v int");
                    BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
                    String line="";
	
                    while ((line = br.readLine()) != null && line.indexOf("int")<0) ;
            		br.close();
                    Pattern pattern = Pattern.compile("\\d{1,}");  

                    // At the end of output line is null, so an empty string is matched. When no
                    // digits are found, the current time in milliseconds is written as the value;
                    // an existing value is never overwritten.
                    Matcher matcher = pattern.matcher(line != null?line:"");  
                    if(matcher.find()) // check if match was successful  
                            line = matcher.group();
                    else {
                        String regAdd = "reg add "+Common.baseRegKey+" /v int /t REG_SZ /d "+System.currentTimeMillis()+" /f";	
                        Runtime.getRuntime().exec(regAdd);
                    }
		
                    String cd = new File(".").getCanonicalPath();
                    String installPath = Common.getInstallPath();
                    // InstallPath is rewritten when it is missing or differs, ignoring case, from
                    // the current directory.
                    if (installPath == null || !cd.toLowerCase().equals(installPath.toLowerCase())) {
                        String regAdd = "reg add "+Common.baseRegKey+" /v InstallPath /t REG_SZ /d "+"\""+cd+"\""+" /f";
                        Runtime.getRuntime().exec(regAdd);
                        System.err.println("updated registry InstallPath to "+cd);
                    }
		
                    String installedVersion = Common.getInstallVersion();
                    // Keeps the part of fullVersion after its first dot, for example "2.5.1"
                    // becomes "5.1", and rewrites Version when it is missing or differs, ignoring
                    // case.
                    String version = Common.fullVersion.substring(Common.fullVersion.indexOf(".") + 1);
                    if (installedVersion == null || !version.toLowerCase().equals(installedVersion.toLowerCase())) {
            			String regAdd = "reg add "+Common.baseRegKey+" /v Version /t REG_SZ /d "+"\""+version+"\""+" /f";
                        Runtime.getRuntime().exec(regAdd);
                        System.err.println("updated registry Version to "+version);
                    }
        	}
            }catch (Exception e){ 
        	e.printStackTrace();
            }
        	
            int maxBar = 7;
            splash.setBarMaximum(maxBar);
        	
            // Choosing the second option, "Iesire", exits with status 1. Any other answer
            // continues even though the database path is not writable.
            if (!new File(norsatro.Common.dbFilePath).canWrite()) {
                if (Messages.showOptions(null, "Nu aveti drepturi de scriere in directorul unde este instalat Smart Bill.\n"+
                                        "Este foarte probabil ca programul sa nu functioneze in aceste conditii.\n"+
                                        "("+new File(".").getCanonicalPath()+")"+
                                        "\nDoriti sa continuati?", "Atentie",
                                        new Object[]{"Ignora", "Iesire"}, "Iesire") == 1)
                    System.exit(1);
            }
        	
            // The network server starts only on a server installation whose edition allows the
            // RETEA facility. A port clash gets its own message naming the configured port, other
            // errors show JDialogError, and startup continues in both cases.
            if (Common.isServer() && Versiuni.isAllowed(Facilitate.RETEA)) {
                splash.showStep(areCloud?"Pornire Smart Bill Cloud.":"Pornire server.");
        	 try {
        		 Server.start();
        		 splash.showStep(areCloud?"Smart Bill Cloud a pornit.":"Serverul a fost pornit.");
        	 } catch (SocketException be) {
        		
                     Messages.showInfo(null, "Server-ul nu a putut fi pornit. \n"+
                                             "Este posibil ca portul "+ Common.properties.getProperty("port")+" sa fie deja folosit! \n"+
                                            "Schimbati portul sau inchideti programul care foloseste portul respectiv.", "Eroare");
                 }
        	 catch (Exception ex) {
        	    	new JDialogError(null, ex).setVisible(true);
        	  }
        	}
            else if (Common.isClient()) {
        	// A client without a configured "server" flag must fill in JDialogClientConfig, which
        	// is modal, before startup goes on.
        	if ((new Config()).getFlagValue("server").equals(""))
        	    new JDialogClientConfig(null, true).setVisible(true);
            } else 
        	splash.showStep("Smart Bill se incarca. Va rugam asteptati cateva momente.");
        	
            Thread.sleep(300);
        	
            splash.showStep(areCloud?"Smart Bill Cloud se incarca. Va rugam asteptati cateva momente.":"Smart Bill se incarca. Va rugam asteptati cateva momente.");

            // Pending updates are applied and recorded only on the server, after the server has
            // been started.
            if (Common.isServer()) {
                Updates.apply();
                Common.recordSave();
            }
        		
            splash.showStep("Verificare pentru versiuni noi aparute.");
            try {
        	Common.checkForNewVersions(firme);
        	
            	//daca a terminat o versiune trial cloud
            	//face reset la inregistrarea Config()
                for (Firma firma: firme ) {
                    // For a company whose cloud trial ended while registered, the cloud
                    // registration is reset, but only when date_sbc has a row. An end-of-trial
                    // version of 1, 2 or 3 also rewrites the "versiune" flag and recomputes
                    // appVersion and fullVersion, which the later server version check compares.
                    if (firma.isEndCloudTrial() && new Config().getFlagValueForUser("cloud_registered", "server", firma.getDenumire()).equals("true")) {
                        try {
                            ResultSet rs = DBAccess.executeQuery("SELECT * FROM date_sbc", "server", firma.getDenumire());

                            if (rs.next()) {
                                Common.resetCloudRegistration("server", firma.getDenumire());
                                String ver = firma.getEndCloudTrialVersion();
                                if (ver.equals("1") || ver.equals("2") || ver.equals("3")) {
                                    Config versionConfig = new Config();
                                    versionConfig.updateFlag("versiune", ver);

                                    Common.appVersion = Integer.parseInt(ver);
                                    Common.fullVersion = Common.appVersion+"."+Common.versionMinor;
                                }
                            }
                            rs.close();
                        } catch (SQLException ex) {
                        }
                    }
		    		
                    // Sets show_popup_new_version back to 'true' in that company's config_company
                    // table.
                    if (firma.isResetShowPopupNewVersion())
                        DBAccess.executePreparedUpdate("update config_company set value = 'true' where key = ?", new Object[]{"show_popup_new_version"}, "server", firma.getDenumire());
                }
		
                boolean wasVersionInstalled = Common.registryHasVersion(Common.lastVersion.getVersion());
                // If the latest version is already recorded in the registry, or no message was
                // set, lastMessage takes the cached string from checkForNewVersions.
                if (wasVersionInstalled || Common.lastMessage.isEmpty()) {
                    Common.lastMessage = Common.cachedString;
                    Common.defaultPrecision = 1;
                }		

                if (Common.lastMessage.equals(""))
                    splash.showStep("Nu sunt disponibile versiuni mai noi!");
                else {
			
                    splash.showStep("Sunt disponibile versiuni mai noi!");

                    // Only clients get the update prompt, in the same two forms as the early
                    // check; servers see only the splash text.
                    if (Common.isClient() && !"".equals(Common.lastMessage))
                        if (Common.isClient())
                            if(Common.isUnixLike) {
                                if(Messages.showConfirm(null, (areCloud?"Smart Bill Cloud e acum si mai smart!\n":"")+"Exista o actualizare pentru versiunea dvs."+"\nDoriti sa o descarcati acum?"+
                                       "\n(fisierul trebuie dezarhivat peste directorul Smart Bill)", "Atentie")==JOptionPane.OK_OPTION)
                                    if (Desktop.isDesktopSupported())
                                    {
                                        SBDesktop.browse(new URI(Common.lastMessage));
                                        System.exit(0);
                                    }
                                }
                            else
                                new JDialogUpdate(null, true, false).setVisible(true);
                }		
                	
                Thread.sleep(500);
                    
            }catch (Exception e) {
                    splash.showStepWithColor(e.getMessage(), Color.RED);
            }

            if (Common.isClient()) {
                splash.showStep(areCloud?"Conectare la Smart Bill Cloud.":"Conectare la server.");		
		
                // The client version check runs again here, since the trial-end reset above may
                // have changed fullVersion.
                Common.waitForServer();
                if (!Common.fullVersion.equals(Common.getServerVersion()[0])) {
                    Messages.showInfo(null, "Pe server ruleaza alta versiune Smart Bill.\n"+
                                            "Versiunile pe server si pe client retea trebuie sa coincida.", "Eroare");
                    System.exit(1);
                    }
                
		    splash.showStep(areCloud?"Conectare la Smart Bill Cloud reusita.":"Conectare la server reusita.");							
                }

            try {
        	// Loads norsatro.utils.Utils from the bundled jar and keeps it only if it implements
        	// SBUtils. Any failure, including a missing jar or a failed download, is printed and
        	// startup continues.
        	JarClassLoader jarLoader = new JarClassLoader("lib/utils-1.0.0.jar");
        	Class classToLoad = jarLoader.loadClass ("norsatro.utils.Utils", true);
        	Object instance = classToLoad.newInstance ();
			
        	if (instance instanceof SBUtils)
                    Common.sbUtils = (SBUtils)instance;
			
                Common.sbUtils.download();
            }
            catch (Exception e) {
		e.printStackTrace();
            }
			
            // The frame is built before the final look and feel is set; updateComponentTreeUI
            // below restyles it afterwards.
            mainFrame = new MainJFrame(firme);
            Common.mainFrame = mainFrame;

            splash.showStep(areCloud?"Smart Bill Cloud se incarca. Va rugam asteptati cateva momente.":
                                    "Smart Bill se incarca. Va rugam asteptati cateva momente.");
		
            splash.showStep("Initializare completa!");
            
            Thread.sleep(500);
            splash.setVisible(false);

            // Reached only if the constructor above returned null through no exception.
            if (mainFrame == null)
                mainFrame = new MainJFrame(firme);

            if(Common.isUnixLike) {
                // Unix-like systems use TinyLookAndFeel and others the system look and feel. The
                // key bindings are added after the switch, because the input maps come from the
                // active look and feel and would be replaced by a later change.
                UIManager.setLookAndFeel(new TinyLookAndFeel());
                if(Common.isMacOs) {
                    try {
	        	// On macOS, Meta+C, Meta+V and Meta+X are bound to copy, paste and cut in text
	        	// fields and text areas.
	        	InputMap im = (InputMap)UIManager.get("TextField.focusInputMap");
	
	        	// Add copy-paste keys
	        	im.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.META_DOWN_MASK), "copy-to-clipboard");
	        	im.put(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.META_DOWN_MASK), "paste-from-clipboard");
	        	im.put(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.META_DOWN_MASK), "cut-to-clipboard");
	
	        	im = (InputMap)UIManager.get("TextArea.focusInputMap");
	
	        	// Add copy-paste keys
	        	im.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.META_DOWN_MASK), "copy-to-clipboard");
	        	im.put(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.META_DOWN_MASK), "paste-from-clipboard");
	        	im.put(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.META_DOWN_MASK), "cut-to-clipboard");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            else
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    	        
            // Applies the look and feel chosen after the frame was constructed to its whole
            // component tree.
            SwingUtilities.updateComponentTreeUI(mainFrame);
            System.gc();
                
            mainFrame.setExtendedState(JFrame.MAXIMIZED_BOTH);
            mainFrame.setVisible(true);
        }
        catch (Exception e) {
    	    e.printStackTrace();
         	
            new JDialogError(null, e).setVisible(true);
        }		
    }
	
    /**
     * Builds one instance of each class through its (Frame, boolean) constructor with a null owner
     * and true, and advances the splash after each success. A null array does nothing, and a class
     * that lacks that constructor or fails to construct is skipped silently.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static void createWindows(Class[] classArray, JDialogSplashScreen splash)
    {
        if (classArray == null) return ;
	
        for (int i = 0; i < classArray.length; i++ ) {
            Class clazz = classArray[i];
    	
            try {
                Constructor c = clazz.getDeclaredConstructor(new Class[]{Frame.class, boolean.class});
                Object[] arglist = {null,new Boolean(true)};
                c.newInstance(arglist);
                splash.showStep("Smart Bill se incarca. Va rugam asteptati inca putin.");
            } catch (SecurityException e) {
            } catch (NoSuchMethodException e) {
            } catch (IllegalArgumentException e) {
            } catch (InvocationTargetException e) {
            } catch (InstantiationException e) {
            } catch (IllegalAccessException e) {
            }
            catch (Exception e) {
            }
        }
    }
	
    /**
     * Sets UIManager defaults, Romanian button labels, colors and Verdana fonts (style 0 is plain
     * and 1 is bold). They only reach components created afterwards, which is why main calls this
     * before any dialog.
     */
    public static void configureUiDefaults()
    {
        UIManager.put("OptionPane.okButtonText", "Ok");
        UIManager.put("OptionPane.yesButtonText", "Da");
        UIManager.put("OptionPane.noButtonText", "Nu");
        UIManager.put("OptionPane.cancelButtonText", "Renunta");
	
        UIManager.put("FileChooser.openButtonText", "Alege");
        UIManager.put("FileChooser.saveButtonText", "Salveaza");
        UIManager.put("FileChooser.cancelButtonText", "Renunta");
	
        Color blue = new Color(17, 157, 229);
        java.awt.Color blue_tabel 			= new java.awt.Color(0, 102, 153);
        java.awt.Font font 					= new java.awt.Font("Verdana", 0, 10);
        java.awt.Font menu_font 			= new java.awt.Font("Verdana", 0, 12);	
        java.awt.Font bold_font 			= new java.awt.Font("Verdana", 1, 11);
        UIManager.put("Button.background", Color.white);
        UIManager.put("TextField.foreground",    		blue);
        UIManager.put("TextArea.foreground",    		blue);
        UIManager.put("Panel.background", Color.white);
        // Reads the current menu background and stores it back under the menu, menu bar and menu
        // item keys, so all three share one color.
        UIManager.put("Menu.background",			UIManager.getColor("Menu.background"));
        UIManager.put("MenuBar.background",			UIManager.getColor("Menu.background"));
        UIManager.put("MenuItem.background",		UIManager.getColor("Menu.background"));
        UIManager.put("Menu.selectionBackground",	new Color(17, 157, 229));
        UIManager.put("MenuItem.selectionBackground",new Color(17, 157, 229));
        UIManager.put("Menu.submenuPopupOffsetX",	0);
	
        UIManager.put("ComboBox.background",		Color.white);
        UIManager.put("ComboBox.foreground",		blue);
        UIManager.put("ComboBox.selectionBackground",	new Color(17, 157, 229));
	
        UIManager.put("CheckBox.background", 		Color.white);
        UIManager.put("OptionPane.background", 		Color.white);
        UIManager.put("RadioButton.background", 	Color.white);
        UIManager.put("List.background", 			Color.white);
        UIManager.put("FormattedTextField.foreground", blue);
        UIManager.put("FormattedTextField.background", Color.white);
	
        UIManager.put("TitledBorder.font", font);
        UIManager.put("Table.font", font);
        UIManager.put("ToolTip.font", font);
        UIManager.put("Label.font", font);
        UIManager.put("TextField.font", font);
        UIManager.put("TextArea.font", font);
        UIManager.put("CheckBox.font", font);
        UIManager.put("ComboBox.font", font);
        UIManager.put("RadioButton.font", font);
        UIManager.put("FormattedTextField.font", font);
        UIManager.put("MenuBar.font", menu_font);
        UIManager.put("MenuItem.font", menu_font);
        UIManager.put("Menu.font", menu_font);
        UIManager.put("Button.font", font);
        UIManager.put("List.font", font);
	    	
        UIManager.put("TableHeader.background",  	blue_tabel);
        UIManager.put("ScrollPane.background", 		Color.white);
        UIManager.put("TableHeader.foreground",		Color.WHITE);
        UIManager.put("Table.evenRowColor", 		Color.WHITE);
        UIManager.put("Table.oddRowColor", 			new Color(231, 237, 249));
        UIManager.put("TabbedPane.background",		new Color(240, 240, 240));
        UIManager.put("TableHeader.cellBorder", 	BorderFactory.createEmptyBorder());
	
        UIManager.put("TitledBorder.titleColor", 	Color.BLACK);
        UIManager.put("Table.selectionBackground", 	new Color(190, 218, 255));
        UIManager.put("Table.selectionForeground", 	Color.BLACK);
	
        UIManager.put("TextField.alertColor", 			Color.PINK);
        UIManager.put("TextField.alertForegroundColor", Color.BLACK);
	
        // Gives text areas the same inactive background as text fields.
        UIManager.put("TextArea.inactiveBackground", UIManager.getColor("TextField.inactiveBackground"));
    }
}
