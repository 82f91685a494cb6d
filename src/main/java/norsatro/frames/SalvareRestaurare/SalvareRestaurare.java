/*
 * Drives the save and restore flows for the current firm's data. The constructor checks the
 * license and cloud flags and opens one of several dialogs, passing itself in. That dialog then
 * calls back into runOperation (local file) or performAction (server), or into restoreFromCloud.
 * Every path shares the open dialog as the parent for messages and closes it on success. Callers
 * read isConfirmed afterwards to learn whether data was saved, restored or migrated.
 */
package norsatro.frames.SalvareRestaurare;

import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import norsatro.Common;
import norsatro.Config;
import norsatro.Firma;
import norsatro.Messages;
import norsatro.Update07To08;
import norsatro.Ziper;
import norsatro.cloud.PathToEntities;
import norsatro.cloud.RestoreSBCWorker;
import norsatro.cloud.online.OnlineOperations;
import norsatro.cloud.servicebeans.DesktopRestorestatus;
import norsatro.db.DBAccess;
import norsatro.db.beans.OperatiuneJurnal;
import norsatro.frames.JDialogContPremium;
import norsatro.frames.JDialogTips;
import norsatro.frames.cloud.JDialogRestaurareSBCLogin;
import org.json.JSONArray;
import norsatro.utils.SBExceptionManager;

public class SalvareRestaurare {

	/**
	 * Journal entry built by runOperation; saveToFile and restoreFromFile write it, so
	 * runOperation must run first.
	 */
	private OperatiuneJurnal journalOperation;
	/**
	 * One chooser serves both saving and restoring, so it keeps the last folder the user browsed
	 * between the two.
	 */
	private JFileChooser fileChooser = new JFileChooser();
	/**
	 * Set to true only on the success paths below; every path starts it as false.
	 */
	private boolean confirmed;
	/**
	 * Dialog opened by the constructor; the other methods use it as the parent for messages and
	 * close it when they finish.
	 */
	private JDialog dialog;
	/**
	 * Chooses the branch in runOperation and performAction: true for saving, false for restoring.
	 */
	private boolean saving;

	/**
	 * Set when Common.getCurrentConfig returns -1.
	 */
	private boolean nrZile2012Invalid;
	/**
	 * Set when Common.checkLegacyLicense returns -1 for the current firm key and CIF.
	 */
	private boolean nrZile2011Invalid;

	public SalvareRestaurare(Window parent, Dialog.ModalityType mt, boolean salvare, boolean isFromAdaugareFirma) {
		// Lists folders plus .sbf and .bak files, the two inputs restoreFromFile accepts; a typed
		// name can still bypass this filter.
		fileChooser.setFileFilter(new FileFilter() {

			@Override
			public boolean accept(File file) {
				if (file.isDirectory())
					return true;
				if (file.getName().endsWith(".sbf"))
					return true;
				if (file.getName().endsWith(".bak"))
					return true;
				return false;
			}

			@Override
			public String getDescription() {
				return "Fisiere de restaurare NorsaTro";
			}
		});
		confirmed = false;
		dialog = null;

		nrZile2012Invalid = false;
		nrZile2011Invalid = false;

		saving = salvare;

		int nrZile2012 = Common.getCurrentConfig();
		if (nrZile2012 == -1) {
			nrZile2012Invalid = true;
		}

		int nrZile2011 = Common.checkLegacyLicense(DBAccess.getFirmakey(), Common.getCif());
		if (nrZile2011 == -1) {
			nrZile2011Invalid = true;
		}

		// A failure while checking the cloud setup counts as no cloud.
		boolean areCloud = false;

		try {
			areCloud = Common.isCloudOnlineConfigured();
		} catch (Exception ex) {
			areCloud = false;
		}

		// The backup variant is offered only when cloud is not configured and the flag reads
		// exactly "true".
		boolean areBackup = !areCloud && new Config().getFlagValue("cont_premium_activat").equals("true");

		boolean showCloudInfo = false;

		// If several firms share the current CIF, the last one wins; with no match the flag stays
		// false.
		for (Firma firma : Common.mainFrame.firme) {
			if (firma.getCif().equals(Common.getCif())) {
				showCloudInfo = firma.isShowCloud();
			}
		}

		if (salvare) {
			// && binds tighter than ||, so a test firm always gets the simple dialog, even when
			// one or both flags are invalid.
			if (!nrZile2011Invalid && !nrZile2012Invalid || Common.isFirmaTest()) {
				dialog = new JDialogSalvareSimpla(parent, mt, this);
				dialog.setVisible(true);
			} else if (areBackup) {
				dialog = new JDialogSalvareCompletaCuBackup(parent, mt, this, showCloudInfo);

				dialog.setVisible(true);
			} else {
				// Equal to areCloud || showCloudInfo: cloud info is forced on whenever cloud is
				// configured.
				dialog = new JDialogSalvareCompleta(parent, mt, this, areCloud ? true : showCloudInfo);
				dialog.setVisible(true);
			}

		} else {
			// The default firm key and the add-firm entry point both use the same restore dialog,
			// whatever the license flags say.
			if (DBAccess.getFirmakey().equals("__default__")) {
				dialog = new JDialogRestaurareCompletaFCFB(parent, mt, this);
				dialog.setVisible(true);
			} else if (isFromAdaugareFirma) {
				dialog = new JDialogRestaurareCompletaFCFB(parent, mt, this);
				dialog.setVisible(true);
			} else if (!nrZile2012Invalid && !nrZile2011Invalid || Common.isFirmaTest()) {
				dialog = new JDialogRestaurareSimpla(parent, mt, this);
				dialog.setVisible(true);
			} else if (areBackup) {

				dialog = new JDialogRestaurareCompletaCuBackup(parent, mt, this, showCloudInfo);

				dialog.setVisible(true);
			} else {
				dialog = new JDialogRestaurareCompletaCuCloud(parent, mt, this, showCloudInfo, areCloud);
				dialog.setVisible(true);
			}

		}
	}

	/**
	 * Restores a cloud copy for the CIF and credentials typed into the login dialog.
	 * RestoreSBCWorker downloads the file, then the local database is restored from it and the
	 * restore is journaled. The work happens only while the main frame's backupThread is set;
	 * otherwise the method returns without doing anything.
	 */
	public void restoreFromCloud() {
		if (Common.isFirmaTest()) {
			Messages.showError(dialog, "Nu este permis sa preluati o baza de date din Cloud\ncat timp sunteti in perioada de testare!",
					"Restaurare date");
			return;
		}
		if (Common.getMainFrame().backupThread != null) {
			try {
				int result = Messages.showConfirm(dialog,
						"Restaurarea datelor de pe serverul de Cloud poate dura cateva minute,\nin functie de dimensiunea fisierului firmei.\nDoriti sa realizati restaurarea acum?",
						"Restaurare Cloud");
				if (result != JOptionPane.YES_OPTION) {
					return;
				} else {
					JDialogRestaurareSBCLogin dlg = new JDialogRestaurareSBCLogin(dialog, Dialog.ModalityType.APPLICATION_MODAL);
					dlg.setVisible(true);
					// Only a confirmed login continues; the save dialog is closed before the
					// worker runs.
					if (dlg.isConfirmed()) {
						dialog.dispose();
						RestoreSBCWorker worker = new RestoreSBCWorker(Common.getMainFrame(), dlg.getCif(), dlg.getUser(), dlg.getPassword());
						worker.execute();
						// The worker's dialog is shown after execute, and the code continues once
						// that dialog returns.
						worker.setVisible(true);
						// On cancel, the server is told the restore stopped, through the same
						// credentials, before the error is shown.
						if (worker.isCancelled()) {
							confirmed = false;
							DesktopRestorestatus restoreStatus = new DesktopRestorestatus();
							restoreStatus.setStopped(true);
							OnlineOperations.pushEntityWithCredentials(restoreStatus, dlg.getCif(), dlg.getUser(), dlg.getPassword(), PathToEntities.desktopRestoreStatusPath);
							Messages.showError(dialog, "Restaurarea datelor de pe server a fost anulata!", "Eroare");
							return;
						}
						String error = worker.getError();
						// A non-empty worker error goes through the catch below, so connection
						// errors get their own handling.
						if (!error.isEmpty())
							throw new Exception(error);
						File sbfFile = worker.getFile();
						// The current database is backed up to ./reports/ before it is
						// overwritten.
						Common.backupDatabase("./reports/");
						// A null result means nothing was restored; confirmed is then set to
						// false.
						String restoredFirma = Common.restoreDatabase(sbfFile, true);
						if (restoredFirma != null) {
							// The journal entry is written in its own transaction before the
							// restored firm is selected.
							DBAccess.beginTransaction();
							OperatiuneJurnal operatiuneJurnal = new OperatiuneJurnal("Restaurare date SBC", "", "", Common.getServerDate(),
									Common.getLoggedUser().getUserName(), null);
							operatiuneJurnal.setAdresa(DBAccess.getCurrentLock(DBAccess.getFirmakey()));
							OperatiuneJurnal.insertJurnal(operatiuneJurnal);
							DBAccess.commitTransaction();

							Common.selectFirma(restoredFirma);

							String fkey = DBAccess.getFirmakey();
							String cif = Common.getCif();

							// The warning dialog is shown only when checkLicenseStatus accepts the
							// firm and checkLegacyLicense returns -1; otherwise the success
							// message is queued on the event thread.
							if (Common.checkLicenseStatus(fkey, cif) != -1 && Common.checkLegacyLicense(fkey, cif) == -1) {
								String message = "<html><body><div style=\"font-family:Verdana;font-size:12;margin:5px;\">"
										+ "<p style=''text-decoration:none;'' align=''center''>"
										+ "Ati restaurat baza Dvs. de date in Smart Bill " + Common.getAn() + "! " + "</p>"
										+ "<p style=''text-decoration:none;'' align=''center''>"
										+ "E important sa stiti ca baza de date din Smart Bill " + Common.getAn()
										+ " nu poate fi restaurata ulterior in versiunea Dvs de Smart Bill. " + "</p>" + "</body></html>";
								new JDialogTips(Common.getMainFrame(), message).setVisible(true);
							} else {
								SwingUtilities.invokeLater(new Runnable() {

									@Override
									public void run() {
										Messages.showInfo(Common.getMainFrame(), "Restaurarea datelor a fost efectuata cu succes! ",
												"Restaurare date");

									}
								});

							}
							confirmed = true;
							return;
						} else {
							confirmed = false;
							return;
						}
					} else {
						return;
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				confirmed = false;
				// The generic message is shown only when the connection handler did not handle the
				// exception itself.
				if (!SBExceptionManager.handleConnectionException(ex))
					Messages.showError(dialog, ex.getMessage(), "Eroare");
				return;
			}
		}
	}

	/**
	 * Entry point for local files. It builds the journal entry before dispatching, because both
	 * branches write it.
	 */
	public void runOperation() {
		journalOperation = new OperatiuneJurnal(saving ? "Salvare date" : "Restaurare date", "", "", Common.getServerDate(), Common.getLoggedUser()
				.getUserName(), null);
		if (saving)
			saveToFile();
		else
			try {
				restoreFromFile();
				// After a restore attempt, the firm list, version check and toolbar are refreshed.
				// This happens even when the user cancelled.
				Firma.refreshFirme(Common.mainFrame.firme);
				Common.checkForNewVersions(Common.mainFrame.firme);
				Common.getMainFrame().getBarManager().reloadFirme();
				Common.getMainFrame().getBarManager().refreshButtons();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
	}

	/**
	 * Entry point for server operations. The methods below call it again after the account dialog,
	 * so the flow restarts with the new settings.
	 */
	public void performAction() {
		if (saving) // salvari
			saveToServer();
		else // restaurari
			restoreFromServerOrLocal();
	}

	public void saveToServer() {
		if (Common.isClient() && Common.isClient()) {
			Messages.showError(dialog, "Salvarea datelor se poate face doar de pe server!", "Atentie!");
			return;
		}

		// Three cases depend on the premium flag and expiry: active, expired, or not configured.
		boolean contPremium = new Config().getFlagValue("cont_premium_activat").equals("true");

		if (contPremium && !Common.isContPremiumExpirat()) {
			// user parola corecta
			int userOk = Common.getStatusContPremium();
			if (userOk == 0) {
				int opt = Messages.showConfirm(dialog,
						"Datele de autentificare ale contului aferent Serviciului Backup si Rapoarte Online configurat in Smart Bill difera fata de datele\n"
								+ "de pe server. Doriti sa modificati datele de autentificare din Smart Bill acum?", "Atentie");
				if (opt != JOptionPane.YES_OPTION) {
					Messages.showWarning(dialog, "Atata timp cat datele de autentificare de pe server difera fata de cele din Smart Bill, salvarile pe server nu se vor putea realiza.",
							"Atentie!");
					return;
				} else {
					JDialogContPremium dlg = new JDialogContPremium(dialog, Dialog.ModalityType.APPLICATION_MODAL);
					dlg.setVisible(true);
					// Starts the whole flow again. userOk in this frame is still 0, so the block
					// below is skipped here.
					performAction();
				}
			}
			if (userOk == 1) {
				Calendar date = new GregorianCalendar();
				// Calendar.MONTH is zero-based, hence the +1. Day and month are not zero-padded,
				// so a firm key "k" gives names like k_7_3_<year>.sbf.
				String fileName = DBAccess.getFirmakey() + "_" + date.get(Calendar.DAY_OF_MONTH) + "_" + (date.get(Calendar.MONTH) + 1) + "_"
						+ date.get(Calendar.YEAR) + ".sbf";
				File file = new File(fileName);
				try {
					Ziper.zipFolder(Common.userDataDir, file);
				} catch (Exception ex) {
					Messages.showError(dialog, "Salvarea nu a fost efectuata:" + ex.getMessage(), "Salvare date");
					ex.printStackTrace();
					return;
				}

				// The archive sits in the working directory only until the upload dialog closes,
				// and is then deleted.
				new JDialogSalvareServerProgress(null, true, file).setVisible(true);
				file.delete();
			}
		} else if (contPremium && Common.isContPremiumExpirat()) {
			Messages.showError(dialog, "Serviciu dumneavoastra de Backup si Rapoarte Online este expirat!", "Atentie!");
		} else if (!contPremium) {
			int option = Messages.showConfirm(dialog, "Nu aveti configurat contul aferent Serviciului Backup si Rapoarte Online pentru a putea\n"
							+ " face salvari pe server. Doriti sa-l configurati acum?", "Atentie!");
			if (option == JOptionPane.YES_OPTION) {
				JDialogContPremium dlg = new JDialogContPremium(dialog, Dialog.ModalityType.APPLICATION_MODAL);
				dlg.setVisible(true);
				// tb verificam daca s-a apasat obtine cont ptr a salva mai
				// departe
				if (new Config().getFlagValue("cont_premium_activat").equals("true")) {
					// Starts again only if the account dialog actually switched the flag on.
					performAction();
				}
			}
		}
	}

	/**
	 * The default firm key, or two valid license flags, go through the login dialog; every other
	 * case goes through the premium-account list.
	 */
	public void restoreFromServerOrLocal() {
		if (DBAccess.getFirmakey().equals("__default__")) {
			restoreServerWithLogin();
		} else if (!nrZile2012Invalid && !nrZile2011Invalid) {
			restoreServerWithLogin();
		} else
			showServerRestoreList();
	}

	public void showServerRestoreList() {
		boolean contPremium = new Config().getFlagValue("cont_premium_activat").equals("true");

		if (contPremium && !Common.isContPremiumExpirat()) {
			// user parola corecta
			int userOk = Common.getStatusContPremium();
			// Same credential-mismatch handling as saveToServer, ending in a fresh performAction.
			if (userOk == 0) {
				int opt = Messages.showConfirm(dialog,
						"Datele de autentificare ale Serviciului Backup si Rapoarte Online configurat in Smart Bill difera fata de datele\n"
								+ "de pe server. Doriti sa modificati datele de autentificare din Smart Bill acum?", "Atentie");
				if (opt != JOptionPane.YES_OPTION) {
					Messages.showWarning(dialog,
							"Atata timp cat datele de autentificare de pe server difera fata de cele din Smart Bill,\nrestaurarea salvarilor de pe server nu se va putea realiza.",
							"Atentie!");
					return;
				} else {
					JDialogContPremium dlg = new JDialogContPremium(dialog, Dialog.ModalityType.APPLICATION_MODAL);
					dlg.setVisible(true);
					performAction();
				}
			}
			if (userOk == 1) {
				// A null list ends the flow with an error and keeps the current dialog open.
				JSONArray listaSalvari = Common.getSalvariServer();
				if (listaSalvari == null) {
					Messages.showError(null, "Nu a fost preluata nicio salvare de pe server.", "Atentie!");
				} else {
					dialog.dispose();
					JDialogSavareRestaurareDateServer dlg = new JDialogSavareRestaurareDateServer(dialog, Dialog.ModalityType.APPLICATION_MODAL,
							listaSalvari);
					dlg.setVisible(true);
				}
			}
		} else if (contPremium && Common.isContPremiumExpirat()) {
			Messages.showError(dialog, "Serviciu Backup si Rapoarte Online este expirat!", "Atentie!");
		} else if (!contPremium) {
			int option = Messages.showConfirm(dialog, "Nu aveti configurat Serviciu Backup si Rapoarte Online pentru a putea \n"
							+ "restaura datele de pe server. Doriti sa-l configurati acum?", "Atentie!");
			if (option == JOptionPane.YES_OPTION) {
				JDialogContPremium dlg = new JDialogContPremium(dialog, Dialog.ModalityType.APPLICATION_MODAL);
				dlg.setVisible(true);
				// tb verificam daca s-a apasat obtine cont ptr a restaura mai
				// departe
				if (new Config().getFlagValue("cont_premium_activat").equals("true")) {
					performAction();
				}
			}
		}
	}

	/**
	 * Logs in to the server and opens the list of server copies. confirmed becomes true for any
	 * firm key other than the default, whether or not the login succeeded.
	 */
	public void restoreServerWithLogin() {
		JDialogRestaurareServerLogin loginDialog = new JDialogRestaurareServerLogin(dialog, Dialog.ModalityType.APPLICATION_MODAL);

		loginDialog.setVisible(true);
		if (loginDialog.isAuthenticated()) {
			loginDialog.dispose();
			JSONArray listaSalvari = Common.getSalvariServer();
			if (listaSalvari == null) {
				Messages.showError(null, "Nu a fost preluata nicio salvare de pe server.", "Atentie!");
			} else {
				dialog.dispose();
				JDialogSavareRestaurareDateServer dlg = new JDialogSavareRestaurareDateServer(dialog, Dialog.ModalityType.APPLICATION_MODAL,
						listaSalvari);
				dlg.setVisible(true);
			}
		}
		// daca firma noua selectam-o
		if (!DBAccess.getFirmakey().equals("__default__"))
			confirmed = true;
	}

	/**
	 * Zips the user data folder into the chosen file, then records the save and writes the journal
	 * entry.
	 */
	public void saveToFile() {
		if (Common.isClient()) {
			Messages.showError(dialog, "Salvarea datelor se poate face doar de pe server!", "Atentie!");
			return;
		}
		Calendar date = new GregorianCalendar();
		String fName = DBAccess.getFirmakey() + "_";
		// The default file name follows the key_day_month_year.sbf pattern used by saveToServer.
		fileChooser.setSelectedFile(new File(fName + date.get(Calendar.DAY_OF_MONTH) + "_" + (date.get(Calendar.MONTH) + 1) + "_"
				+ date.get(Calendar.YEAR) + ".sbf"));

		int returnVal = fileChooser.showDialog(dialog, "Salveaza");
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = fileChooser.getSelectedFile();
			if (file.exists()) {
				// Any answer other than Yes cancels, so an existing file is never overwritten
				// without consent.
				if (Messages.showConfirm(dialog, "Fisierul exista deja! Doriti sa suprascrieti?", "Salvare fisier") != JOptionPane.YES_OPTION)
					return;
			}
			try {
				Ziper.zipFolder(Common.userDataDir, file);
			} catch (Exception ex) {
				Messages.showError(dialog, "Salvarea nu a fost efectuata:" + ex.getMessage(), "Salvare date");
				ex.printStackTrace();
				return;
			}
			// Reached only after the zip succeeded; a zip failure returns earlier with the dialog
			// still open.
			Common.recordSave();
			confirmed = true;

			DBAccess.beginTransaction();
			journalOperation.setAdresa(DBAccess.getCurrentLock(DBAccess.getFirmakey()));
			OperatiuneJurnal.insertJurnal(journalOperation);
			DBAccess.commitTransaction();
			Messages.showInfo(dialog, "Salvarea a fost efectuata cu succes!", "Salvare date");

			// The dialog closes only after a successful save; a cancelled chooser leaves it open.
			dialog.dispose();
		}
	}

	/**
	 * Restores from a local file. A .bak file goes through Update07To08.migrate, a .sbf file
	 * through Common.restoreDatabase, and any other name returns silently. The outer finally
	 * resets the cursor on every exit, including the early returns.
	 */
	public void restoreFromFile() {
		Common.getLastSave();
		try {
			dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			// Test firms cannot restore; the check comes after the wait cursor is set, and the
			// finally below resets it.
			if (Common.isFirmaTest()) {
				Messages.showError(dialog, "Nu este permis sa restaurati o baza de date \ncat timp sunteti in perioada de testare!", "Restaurare date");
				return;
			}

			int returnVal = fileChooser.showDialog(dialog, "Restaurare");
			if (returnVal != JFileChooser.APPROVE_OPTION) {
				return;
			}

			File file = fileChooser.getSelectedFile();

			// +--- Update 07 to 08
			if (file.getName().endsWith(".bak")) {
				int result = Messages.showConfirm(dialog, "Sunteti sigur ca doriti trecerea datelor din fisierul " + file.getName() + " (versiunea 2007) in versiunea " + Common.getAn() + "?" +
								"\n(datele actuale vor fi suprascrise)" + "\nAtentie! Aceasta operatie poate dura cateva minute.",
						"Trecere la versiunea " + Common.getAn());
				if (result != JOptionPane.YES_OPTION) {
					return;
				} else
					try {
						dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						// A failed migration is reported to the user. confirmed stays false and the
						// dialog stays open.
						Update07To08.migrate(file);

						Messages.showInfo(dialog, "Trecerea la versiunea " + Common.getAn() + " a fost realizata. "
								+ "Va rugam sa va verificati datele inainte de a incepe folosirea versiunii noi.", "Succes ");
						confirmed = true;
						dialog.dispose();
					} catch (Exception ex) {
						ex.printStackTrace();
						Messages.showError(dialog, "Trecerea la versiunea " + Common.getAn() + " nu a fost realizata: " + ex.getMessage(),
								"Trecere la versiunea " + Common.getAn());
					} finally {
						dialog.setCursor(Cursor.getDefaultCursor());
					}
				// The .bak branch always ends here, whether the migration succeeded, failed or was
				// declined.
				return;
			}
			// +---Update 07 to 08

			if (!file.getName().endsWith(".sbf"))
				return;

			try {
				// false here, where the cloud path passes true; confirmed is set before the null
				// check, so a null result still counts as confirmed.
				String restoredFirma = Common.restoreDatabase(file, false);
				confirmed = true;
				if (restoredFirma != null) {
					DBAccess.beginTransaction();
					journalOperation.setAdresa(DBAccess.getCurrentLock(DBAccess.getFirmakey()));
					OperatiuneJurnal.insertJurnal(journalOperation);
					DBAccess.commitTransaction();

					Common.selectFirma(restoredFirma);

					String fkey = DBAccess.getFirmakey();
					String cif = Common.getCif();
					if (Common.checkLicenseStatus(fkey, cif) != -1 && Common.checkLegacyLicense(fkey, cif) == -1) {
						String message = "<html><body><div style=\"font-family:Verdana;font-size:12;margin:5px;\">"
								+ "<p style=''text-decoration:none;'' align=''center''>" + "Ati restaurat baza Dvs. de date in Smart Bill " + Common.getAn() + "! "
								+ "</p>" + "<p style=''text-decoration:none;'' align=''center''>"
								+ "E important sa stiti ca baza de date din Smart Bill " + Common.getAn()
								+ " nu poate fi restaurata ulterior in versiunea Dvs de Smart Bill. " + "</p>" + "</body></html>";
						new JDialogTips(Common.getMainFrame(), message).setVisible(true);
					} else
						Messages.showInfo(dialog, "Restaurarea datelor a fost efectuata cu succes! ", "Restaurare date");
					// Queued on the event thread, so the active-firm notice appears after the
					// success or tips dialog.
					SwingUtilities.invokeLater(new Runnable() {

						@Override
						public void run() {
							Messages.showInfo(dialog, restoredFirma + " este firma activa.", "Selectare firma");

						}
					});
				} else
					Messages.showWarning(dialog, "Restaurarea datelor nu a fost efectuata! ", "Restaurare date");
				// The dialog is also closed after the warning for a null result; only an exception
				// leaves it open.
				dialog.dispose();
			} catch (Exception ex) {
				Messages.showError(dialog, "Restaurarea datelor nu a fost efectuata! Fisierul nu este valid.", "Restaurare date");
				ex.printStackTrace();
			}
		} finally {
			// A null cursor makes the dialog use its parent's cursor again.
			dialog.setCursor(null);
		}
	}

	public boolean isConfirmed() {
		return confirmed;
	}
}
