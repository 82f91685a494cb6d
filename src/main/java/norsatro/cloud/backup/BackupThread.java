/*
 * Runs a background thread that keeps each company database found under ./firme in step with a
 * remote REST service, and also offers public request methods that send single calls to the same
 * service. Each pass of run waits on the BackupThread.class monitor for syncInterval milliseconds,
 * or until wakeSyncThread notifies it, and then handles each qualifying company in turn. For a
 * company that is activated, has no open conflict and matches the desktop's minor version, it
 * first pulls server changes in rounds until the server has nothing left. Only after a complete
 * download does it push the queued local operations and record the server ids that confirm them.
 * Every method that switches credentials holds the webResource lock while it swaps the single
 * shared authFilter for one built for that call, and then sends its request. Progress, conflicts
 * and errors reach listeners only as BackupNotification objects sent through the shared
 * observable.
 */
package norsatro.cloud.backup;

import com.sun.jersey.api.client.ClientHandlerException;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.ClientResponse.Status;
import com.sun.jersey.api.client.UniformInterfaceException;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.api.client.filter.ClientFilter;
import com.sun.jersey.api.client.filter.HTTPBasicAuthFilter;

import java.awt.Dialog;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URLEncoder;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Observer;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import norsatro.Common;
import norsatro.Config;
import norsatro.cloud.BackupResponse;
import norsatro.cloud.BackupResponseException;
import norsatro.cloud.BackupResponseMulti;
import norsatro.cloud.EntityToDatabase;
import norsatro.cloud.HTTPCustomDigestAuthFilter;
import norsatro.cloud.PathToEntities;
import norsatro.cloud.NorsaTroJSONJAXBConverter;
import norsatro.cloud.online.OnlineResponse;
import norsatro.cloud.online.OnlineResponseImportDesktop;
import norsatro.cloud.servicebeans.AuthUserComplete;
import norsatro.cloud.servicebeans.FileToDownload;
import norsatro.cloud.servicebeans.GetCompanyReportHistoricalRequest;
import norsatro.cloud.servicebeans.GetCompanyReportLicenseInfoRequest;
import norsatro.cloud.servicebeans.GetCompanyReportLicenseInfoResponse;
import norsatro.cloud.servicebeans.GetCompanyReportRequest;
import norsatro.cloud.servicebeans.props.EntityProperties;
import norsatro.cloud.tmp.EntityMobileProperties;
import norsatro.cloud.tmp.MobileResponse;
import norsatro.db.DBAccess;
import norsatro.db.OneIntegerResultSetHandler;
import norsatro.util.Modules;
import norsatro.util.SBObservable;
import norsatro.utils.SBExceptionManager;

/**
 * A Thread subclass meant to be started once. setStop(true) only takes effect when run's current
 * wait times out or is woken, so pairing it with wakeSyncThread makes the stop happen sooner.
 */
public class BackupThread extends Thread {
	/**
	 * Milliseconds handed to Object.wait between passes. The value is copied from Common when this
	 * class loads, so a later change in Common does not alter the interval.
	 */
	public final static int syncInterval = norsatro.Common.waitSyncCloud;
	/**
	 * Segment placed after the entity path in every backup-style request: the pulls, the pushes
	 * and the file uploads.
	 */
	public final static String backupPath = "/backup";
	/**
	 * Name passed as the user argument to every DBAccess, Tabele and Config call made by run and
	 * syncQueuedOperations, so all background database work goes under this one name.
	 */
	public final static String backupUser = "__backup__";
	/**
	 * Segment used by the online-mode helpers. The file helpers and authenticateUser place it
	 * after their own service path.
	 */
	public final static String onlineDesktopPath = "/online/desktop";
	/**
	 * Used only by syncQueuedOperations, which sends first-sync inserts in batch form to this
	 * endpoint.
	 */
	public final static String multiPath = "/multi";
	public final static String importPath = "/import";
	public final static String deleteAllPath = "/deleteall";
	/**
	 * Holds the same value as multiPath and is used only by postOnlineEntities.
	 */
	public final static String multiBatchPath = "/multi";
	/**
	 * Checked by run after each wait and by syncQueuedOperations before each step. The per-entity
	 * upload loop inside run does not read it and ends on its own local stop flag.
	 */
	private boolean stopRequested = false;
	/**
	 * The shared client root for every request. It is also the monitor that all request methods
	 * lock, because the filters attached to it change from call to call.
	 */
	private WebResource webResource = null;
	/**
	 * The filter this class last attached. Each swap calls removeFilter on the current value,
	 * builds a new filter and adds it, and all swaps except the constructor's happen under the
	 * webResource lock.
	 */
	private ClientFilter authFilter = null;
	/**
	 * When true, the next pass of run lists the company folders again. It is true after
	 * construction and is set again through setRefreshCompanies.
	 */
	private boolean refreshCompanies = false;
	
	/**
	 * Target for every BackupNotification. Listeners subscribe through addObserver or
	 * getObservable.
	 */
	SBObservable observable = new SBObservable();
	/**
	 * Keyed by entity path. Each value holds how many inserts run confirmed once doneFirstSync was
	 * true, together with the total milliseconds measured for them.
	 */
	HashMap<String, TimeTest> timeTests = new HashMap<String, TimeTest>();
	/**
	 * Keeps the shared client. No request is sent here; the first network call happens in run or
	 * in a public helper.
	 */
	public BackupThread(WebResource webResource) {
		this.webResource = webResource;
		// This filter is built from fixed values and is not added to webResource here. It only
		// gives the first swap in a request method a value to pass to removeFilter.
		authFilter = new HTTPCustomDigestAuthFilter("1", "2");  
		
		// Makes run list the company folders before its first wait, so the first pass already has
		// companies to process.
		refreshCompanies = true;
	}
	/**
	 * Returns the map itself, not a copy, so a caller sees the timings that run adds later.
	 */
	public HashMap<String, TimeTest> getMap() {
		return timeTests;
	}
	public SBObservable getObservable() {
		return observable;
	}
	
	public WebResource getWebResource() {
		return webResource;
	}
	/**
	 * The whole sync loop. It lists the companies, then repeatedly waits, rescans when asked, and
	 * gives each company a download stage followed by an upload stage. Errors are reported per
	 * company and the loop moves on. A stop_cloud or offline flag, a stop request seen after a
	 * wait, or an InterruptedException that reaches the outer catch ends the thread.
	 */
	@Override
	public void run() {
		// Resolved against the working directory. Each direct subfolder that holds
		// dbfile/facturi.db counts as one company, and the folder name becomes firma, the key
		// passed to every database call for that company.
		File dir = new File("./firme/");
		// Empty until the first listing, so a pass with no listing yet processes no company.
		File[] files = new File[0];
		
		try {
			// A folder qualifies only if it is a directory directly under dir and
			// dbfile/facturi.db inside it is a regular file. For example,
			// ./firme/f1/dbfile/facturi.db makes f1 a company, while a folder without that file is
			// ignored.
			if(refreshCompanies){
				files = dir.listFiles(new FileFilter() {				
					public boolean accept(File pathName) {
						File dbPath = new File(pathName, "/dbfile/facturi.db");
						if(pathName.isDirectory() && pathName.getParentFile().equals(dir) && dbPath.isFile())
							return true;
						return false;
					}
				});
				// Cleared after the scan, so folders are listed again only when
				// setRefreshCompanies(true) is called.
				refreshCompanies = false;
			}
			
			// One iteration of this loop is one full sync pass over all listed companies.
			while (!stopRequested) {
				// The wait and wakeSyncThread's notify use the same BackupThread.class monitor.
				// The wait releases that monitor while it waits, and a timeout starts a pass in
				// the same way as a wake.
				synchronized (BackupThread.class) {
					BackupThread.class.wait(syncInterval);
					System.out.println("Start sync");
					// Checked again after the wait, so a stop requested while waiting ends run
					// before any network or database work starts.
					if(stopRequested) return;
				}
				
				// Same folder filter as before the loop. The scan happens after the wait, so a
				// refresh request made during the wait applies to this pass.
				if(refreshCompanies){
					files = dir.listFiles(new FileFilter() {				
						public boolean accept(File pathName) {
							File dbPath = new File(pathName, "/dbfile/facturi.db");
							if(pathName.isDirectory() && pathName.getParentFile().equals(dir) && dbPath.isFile())
								return true;
							return false;
						}
					});
					refreshCompanies = false;
				}
				
				// Companies are handled one after another. An exception in one company is caught
				// inside the loop and does not prevent the next company from being processed.
				for (File file : files) {
					String firma = file.getName();
					try {
						// Starts empty and is filled by the download stage, either from date_sbc
						// or from the server. The upload stage reuses it and stops sending while
						// it is empty or "-".
						String locationKey = "";
						// Both flags are read again for each company. Because the code returns
						// instead of continuing, either flag ends run entirely, not just this
						// company's turn.
						if(new Config().getFlagValue("stop_cloud").equals("true")){
							System.out.println("Stop cloud true");
							return;
						}
						
						if(new Config().getFlagValue("offline").equals("true")){
							System.out.println("Offline mode");
							return;
						}
						
						// Both values default to false, and any failure of the query below is
						// swallowed. A company whose date_sbc row cannot be read therefore counts
						// as not activated and is skipped.
						boolean activated = false;
						boolean doneFirstSync = false;
						try{
							// Reads only the date_sbc row with the highest rowid.
							ResultSet rs = DBAccess.executePreparedQuery("SELECT activated, done_first_sync FROM date_sbc ORDER BY rowid DESC LIMIT 1", new Object[]{}, backupUser, firma);
							if(rs.next()){
								activated = rs.getBoolean("activated");
								doneFirstSync = rs.getBoolean("done_first_sync");
							}
							rs.close();
						}catch(Exception e){}
						
						// A company that is not activated gets no download, no upload and no
						// notification in this pass.
						if(!activated){
							System.out.println("Cloud Service Not Activated");
							continue;
						}
							
						
						//daca versiunea de upgrade nu coincide cu versiunea de upgrade a desktopului nu mai face sincronizare pana update
						String upgradeVer = "";
						// Keeps the part of the newest versiune value that follows its first dot.
						// For example, "3.45" becomes "45", and a value with no dot is kept whole,
						// because indexOf returns -1 and substring(0) returns the full string.
						ResultSet rs = DBAccess.executePreparedQuery("SELECT versiune FROM versiune ORDER BY rowid DESC LIMIT 1", new Object[]{}, backupUser, firma);
						if(rs.next()){
							upgradeVer = rs.getString("versiune");
							upgradeVer = upgradeVer.substring(upgradeVer.indexOf(".") + 1);
						}
						rs.close();
						
						// A mismatch skips both stages for this company until the local database
						// version matches Common.versionMinor.
						if(!upgradeVer.equals(Common.versionMinor)){
							System.out.println("DB " +firma +" nu este updatata. Nu se face sync.");
							continue;
						}
						
						// The lock is held for the whole download of this company, so any public
						// request method called meanwhile waits until the download ends.
						synchronized (webResource) {
							
							
							// The three subqueries are joined without ON conditions. Each result
							// row therefore pairs the cif with the highest configuratie_id, one
							// date_sbc row, and the single count of tabele rows whose conflict is
							// non-zero. ifnull turns a missing count into 0, and only the first
							// row returned is read.
							String query = "SELECT df.cif AS cif, cp.u AS utilizator, cp.p AS parola, cp.k AS locationKey, ifnull(tbl.c, 0) AS conf, cp.sync_c AS sync_count, cp.uk AS uk "
									+ "FROM "
									+ "( SELECT cif FROM date_firma ORDER BY configuratie_id DESC LIMIT 1 ) AS df "
									+ "LEFT JOIN "
									+ "( SELECT u, p, k, sync_c, uk FROM date_sbc ORDER BY id DESC ) AS cp "
									+ "LEFT JOIN "
									+ "( SELECT count(*) AS c FROM tabele WHERE conflict <> 0 ) AS tbl ";
							
							
							rs = DBAccess.executeQuery(query, backupUser, firma);
							
							int conflict = 0;
							String ukey = "";
							
							// When no row comes back, the download is skipped and control still
							// reaches the upload stage with locationKey empty. There, the i, u, d,
							// l, s and b branches stop on the empty key.
							if(rs.next()){
								String cif = rs.getString("cif");
								String u = rs.getString("utilizator");
								// User and password are stored encrypted and are decrypted with
								// the DES helper from Common. The download requests then
								// authenticate with the user name and the uk value rather than
								// with the password.
								String utilizator = norsatro.Common.createDesEncrypter().decrypt(u);
								String password = rs.getString("parola");
								password = norsatro.Common.createDesEncrypter().decrypt(password);
								
								locationKey = rs.getString("locationKey");
								conflict = rs.getInt("conf");
								ukey = rs.getString("uk");
								// Closed before any network work starts, so the result set is not
								// kept open during the requests.
								rs.close();
								
								
								
								// Any tabele row still flagged as a conflict blocks both stages
								// for this company. continue skips the rest of the iteration and
								// leaves the synchronized block, which releases the lock.
								if(conflict > 0){
									System.out.println("conflict");
									observable.notifyObservers(new BackupNotification(BackupNotification.TYPE_CONFLICT, "Conflict: ", firma));
									continue;
								}
								
								// Switches the shared client to this company's digest credentials.
								// Every pull request that follows in this stage is sent with this
								// filter.
								webResource.removeFilter(authFilter);  
								authFilter = new HTTPCustomDigestAuthFilter(utilizator, ukey);  
								webResource.addFilter(authFilter);
								
								// Set to a non-empty value so the download loop runs at least
								// once. After the first round it holds whatever processEntities
								// returns.
								String ids = "1";
								// Stays false unless the download loop finishes without an
								// exception. The check after the catch list uses it to decide
								// whether the upload stage runs.
								boolean downloaded = false;
									
								try {
											Integer nSyncCount;
											// "-" means no client key has been assigned yet, so
											// the server is asked for one first. An empty or "-"
											// answer skips the company for this pass, download and
											// upload alike.
											if(locationKey.equals("-")){
												ClientResponse cr = webResource.path(PathToEntities.synchronizePath).path(backupPath).path(cif).path(locationKey).queryParam("cType", "desktop").type(MediaType.APPLICATION_XML).accept(MediaType.APPLICATION_XML).get(ClientResponse.class);
											
												int status = cr.getStatus();
												
									
												if (status == Status.OK.getStatusCode()) {
													BackupResponse br = cr.getEntity(BackupResponse.class);
													locationKey = br.getK();
													if(locationKey.isEmpty() || locationKey.equals("-")){
														continue;
													}
													
													// The update has no WHERE clause, so every date_sbc
													// row of this company receives the new key.
													DBAccess.executePreparedUpdate("UPDATE date_sbc SET k=?, cn=1 ", new Object[]{locationKey}, backupUser, firma);
								
												} else {
													// Error bodies from this call are checked for a
													// <bresp> XML element. When one is found, the body
													// is unmarshalled with a fresh JAXB context and the
													// server's text is used; otherwise the whole body
													// becomes the message. The BackupResponseException
													// thrown next is reported below together with its
													// HTTP status.
													String msg = "";
													String jsonEntity = cr.getEntity(String.class);
													if(jsonEntity.contains("<bresp>")){
														JAXBContext jc = JAXBContext.newInstance(BackupResponse.class);
														Unmarshaller um = jc.createUnmarshaller();
														BackupResponse resp = (BackupResponse) um.unmarshal(new ByteArrayInputStream(jsonEntity.getBytes()));
														msg = resp.getText();
													}else
														msg = jsonEntity;
													throw new BackupResponseException(status, msg);
												}	
											}
										
											// -1111111 is a sentinel meaning "total not yet
											// known". The first OK round stores the server's total
											// here, and later rounds measure progress against that
											// value.
											long entitiesCount = -1111111;
											// Retry budget for UnknownTableId. It is reset to 20
											// after every OK round, so at most 20 consecutive
											// retries happen before the exception is rethrown.
											int arrayMaxLength = 20;
											// "-" in both segments requests no specific record.
											// After an UnknownTableId, these segments carry the
											// server id and class name of the record the local
											// database lacked.
											String idServer = "-";
											String classIdServer = "-";						
											
											// Each round sends the current ids string and applies
											// the entities that come back. The loop ends when
											// processEntities returns an empty string.
											while(!ids.isEmpty()){
												try {
														query = "SELECT sync_c FROM date_sbc ORDER BY id DESC";
														// Read fresh each round and sent as sc, because a
														// round that finishes the download increments
														// sync_c.
														nSyncCount = (Integer) DBAccess.queryWithHandlerFor(query, new Object[]{}, new OneIntegerResultSetHandler(), backupUser, firma);
														long t1 = System.currentTimeMillis();
														// The path segments go in this order: cif, client
														// key, ids, class and server id. The query carries
														// the sync count, the minor version and the client
														// type.
														ClientResponse cr = webResource.path(PathToEntities.synchronizePath).path(backupPath).path(cif).path(locationKey).path(ids).path(classIdServer).path(idServer).queryParam("sc", String.valueOf(nSyncCount)).queryParam("cVer", norsatro.Common.versionMinor).queryParam("cType", "desktop").type(MediaType.APPLICATION_XML).accept(MediaType.APPLICATION_XML).get(ClientResponse.class);
														long t2 = System.currentTimeMillis();
														System.out.println("get server:" + (t2 - t1));
														int status = cr.getStatus();
														
														if (status == Status.OK.getStatusCode()) {
															BackupResponse br = cr.getEntity(BackupResponse.class);
															// Only the first OK response sets the base total.
															// This keeps the percentage measured from the start
															// of the download.
															if(entitiesCount == -1111111){
																entitiesCount = br.getEntitiesTotalCount();
															}
									
															t1 = System.currentTimeMillis();
															
															// Writes the received entities into the company
															// database and returns the next ids string. It can
															// also throw the UnknownTableId and conflict
															// exceptions handled below.
															ids = EntityToDatabase.processEntities(br.getResponseEntities().getEntities(), utilizator, backupUser, firma, observable);
														
															t2 = System.currentTimeMillis();
															System.out.println("insert local:" + (t2 - t1));
															// sync_c is incremented only by the round that
															// leaves nothing more to request, not by
															// intermediate rounds.
															if(ids.isEmpty()){
																query = "UPDATE date_sbc SET sync_c = sync_c + 1";
																DBAccess.executePreparedUpdate(query, new Object[]{}, backupUser, firma);
															}
															
															if(!ids.isEmpty()){
																System.out.println("serviciu UPDATE DESKTOP: " + ids);
															}								
															
															// After a successful round the next request is a
															// plain one again, and the retry budget is restored.
															idServer = "-";
															classIdServer = "-";
															arrayMaxLength = 20;
													
															//notificare progres
															long entitiesCountCurrent = br.getEntitiesTotalCount();
															// For example, a first total of 200 with 50 still
															// reported gives 100 - 5000/200 = 75. A first total
															// of 0 reports 100. The value is clamped because a
															// later count larger than the first total would give
															// a negative percentage.
															long percent = 100;
															if(entitiesCount != 0) percent = 100 - (entitiesCountCurrent * 100) / entitiesCount;
															if(percent > 100) percent = 100;
															if(percent < 0) percent = 0;
															
															
															// The percentage is sent as text in the notification
															// message.
															observable.notifyObservers(new BackupNotification(BackupNotification.TYPE_DOWNLOAD_PROGRESS, percent + "", firma));
														} else {
															String msg = "";
															String jsonEntity = cr.getEntity(String.class);
															if(jsonEntity.contains("<bresp>")){
																JAXBContext jc = JAXBContext.newInstance(BackupResponse.class);
																Unmarshaller um = jc.createUnmarshaller();
																BackupResponse resp = (BackupResponse) um.unmarshal(new ByteArrayInputStream(jsonEntity.getBytes()));
																msg = resp.getText();
															}else
																msg = jsonEntity;
															throw new BackupResponseException(status, msg);
															
														}
														
												}catch (EntityToDatabase.UnknownTableId e1) {
													// A missing local reference is retried rather than
													// treated as fatal. The next round asks the server
													// for the record named by the exception's id and
													// class. The exception is rethrown when the budget
													// is used up or the id is not positive, and the
													// outer UnknownTableId handler then reports it.
													if(arrayMaxLength <= 0){
														throw e1;
													}
													arrayMaxLength--;
													if(e1.getServerId() <= 0){
														throw e1;
													}
													
													idServer = String.valueOf(e1.getServerId());
													classIdServer = e1.getServerClassName();
												}
												
												// Pause between rounds. An interrupt here is caught
												// by the generic Exception handler of this try, not
												// by run's outer InterruptedException catch.
												Thread.sleep(60);
											}
											// Reached only when a round returns an empty ids
											// string without throwing.
											downloaded = true;
									
								} catch (EntityToDatabase.ConflictException e1) {
									// Each handler below reports through observable and leaves
									// downloaded false. The upload stage is then skipped for this
									// company in this pass.
									e1.printStackTrace();
									observable.notifyObservers(new BackupNotification(BackupNotification.TYPE_CONFLICT, e1.getMessage(), firma));
								}catch (IOException e1) {
									// IOException is offered first to
									// SBExceptionManager.handleConnectionException. The error
									// notification is sent only when that call returns false.
									if (!SBExceptionManager.handleConnectionException(e1)){
										e1.printStackTrace();
										observable.notifyObservers(new BackupNotification(BackupNotification.TYPE_ERROR, e1.getMessage(), firma));
									}
								}catch (JAXBException e1) {
									e1.printStackTrace();
									observable.notifyObservers(new BackupNotification(BackupNotification.TYPE_ERROR, e1.getMessage(), firma));
								} catch (EntityToDatabase.EntityUnknown e1) {
									e1.printStackTrace();
									observable.notifyObservers(new BackupNotification(BackupNotification.TYPE_ERROR, "Eroare: document necunoscut", firma));
								} catch (EntityToDatabase.UnknownTable e) {
									e.printStackTrace();
									observable.notifyObservers(new BackupNotification(BackupNotification.TYPE_ERROR, "Eroare: tabela necunoscut", firma));
								} catch (ParseException e) {
									e.printStackTrace();
									observable.notifyObservers(new BackupNotification(BackupNotification.TYPE_ERROR, e.getMessage(), firma));
								} catch (EntityToDatabase.UnknownTableId e) {
									e.printStackTrace();
									observable.notifyObservers(new BackupNotification(BackupNotification.TYPE_ERROR, e.getMessage(), firma));
								} catch (BackupResponseException e) {
									e.printStackTrace();
									observable.notifyObservers(new BackupNotification(BackupNotification.TYPE_ERROR, e.getMessage(), firma, e.getStatus()));
									
								} catch (Exception e) {
									// The message is replaced by a generic "Eroare Cloud" text,
									// and it is sent only when handleConnectionException returns
									// false.
									e.printStackTrace();
									String msg = e.getMessage();
									if (!SBExceptionManager.handleConnectionException(e)){
										msg = "Eroare Cloud";
										observable.notifyObservers(new BackupNotification(BackupNotification.TYPE_ERROR, msg, firma));
									}
								} 
								
								//daca descarcarea a esuat nu se mai trimit operatiile pentru aceasta firma
								if(!downloaded) continue;
							}else rs.close();
						}
						
						//trimit notificare sync terminat
						observable.notifyObservers(new BackupNotification(BackupNotification.TYPE_DOWNLOAD_DONE, "", firma));
					
						// Holds the pending operation being sent. Tabele supplies it together with
						// its entity, credentials and ids.
						Tabele.EntityObject entityObj = null;
						
						// Set for each operation. -1 means no confirmation is written, and any
						// value of 0 or more is written as the confirmed server id.
						long idServer = -1;
						
						// Ends the per-entity loop after the current operation. It is set before a
						// thrown error and when a conflict brings back a server copy.
						boolean stop = false;		
						// Pending count taken before any upload. It is the base for the upload
						// percentages.
						int totalCount = Tabele.countPendingRecords(backupUser, firma);
						// Used only to format the time in the insert log line.
						DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
						// Start of the insert timing. It is reset at the end of every operation,
						// so each measurement covers the time from the previous operation's end,
						// including its pause.
						Date date1 = new Date();
						
						// Updated after each successful insert. It starts the "Time 2" log printed
						// at the end of each operation.
						Date date2 = new Date();
						
						// The lock covers the whole upload stage for this company, exactly as it
						// did for the download.
						synchronized (webResource) {
							// Until done_first_sync is set, queued operations go through
							// syncQueuedOperations, which sends inserts in batches. Once it is
							// set, operations are sent one at a time below.
							if(!doneFirstSync)
								syncQueuedOperations(totalCount, doneFirstSync, locationKey, backupUser, firma);
							else {
								// The loop ends when no pending entity remains, when stop is set,
								// or on break when the key is missing. A failed request throws out
								// of the loop to the company's catch list.
								while((entityObj = Tabele.nextPendingEntity(backupUser, firma, -1)) != null && !stop){
									// A "-" operation is skipped: nothing is sent and no
									// confirmation is written.
									if(entityObj.getOperation().equals("-")) continue;
									
									// For example, 40 pending at the start and 10 now gives 100 -
									// 1000/40 = 75. Unlike the download percentage, this value is
									// not clamped.
									int countCurrent = Tabele.countPendingRecords(backupUser, firma);
									int percent = 100;
									// With no pending records at the start, the value stays 100
									// instead of dividing by zero.
									if(totalCount != 0) percent = 100 - (countCurrent * 100) / totalCount;
									
									observable.notifyObservers(new BackupNotification(BackupNotification.TYPE_UPLOAD_PROGRESS, 
											percent + "", firma));
									
									// Reset before every operation so that no value carries over
									// from the previous one.
									idServer = -1;
									boolean conflict = false;
									String serverCopy = null;
									boolean delete = false;
									// Insert: the entity is sent by POST as JSON. On success, the
									// returned id confirms the row and is mapped in tabele_ids.
									if(entityObj.getOperation().equals("i")){
										System.out.println("serviciu INSERT " + entityObj.getPath() );
										
										// Before serialising, the entity is stamped with the
										// company cif, client key, local and server ids, minor
										// version and sync count. These setters change the entity
										// object held by entityObj.
										EntityProperties o = (EntityProperties) entityObj.getEntity();
										o.setCompanyCif(entityObj.getCif());
										o.setClientKey(locationKey);
										o.setClientDbId(entityObj.getTabelaId());
										o.setServiceDbId(entityObj.getServerId());
										o.setcVersion(Common.versionMinor);
										o.setcSyncCount(entityObj.getSyncCount());
										
										// break leaves the loop, but the trailing tabele insert
										// and the UPLOAD_DONE and SYNC_DONE notifications still
										// run after it.
										if(locationKey.isEmpty() || locationKey.equals("-")){
											break;
										}
										
										String entity = NorsaTroJSONJAXBConverter.toJson(entityObj.getEntity());
										
										// Credentials come from the queued entity, so each
										// operation authenticates as the user and key stored with
										// it.
										webResource.removeFilter(authFilter);  
										authFilter = new HTTPCustomDigestAuthFilter(entityObj.getUtilizator(), entityObj.getUkey());  
										webResource.addFilter(authFilter);
				
										// The response is also read as JSON. A non-OK status is
										// read below as a string so the error text can be
										// extracted.
										ClientResponse cr = webResource.path(entityObj.getPath()).path(backupPath).type(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON).post(ClientResponse.class, entity);
										
										
										int status = cr.getStatus();
										
										if (status == Status.OK.getStatusCode()) {
											BackupResponse br = cr.getEntity(BackupResponse.class);
											// The id the server assigned to the new record. It is
											// written as the confirmation further down.
											idServer = br.getId();
											Date date3 = new Date();
											System.out.println("serviciu INSERT id server: " + idServer + " " + df.format(date3));
											System.err.println("Time: " + (date3.getTime() - date1.getTime()) + " milliseconds");
											// The elapsed time is added under the entity's path.
											// For example, two inserts on one path taking 120 and
											// 80 ms leave count 2 and 200 ms, a mean of 100 ms.
											TimeTest timeTest = timeTests.get(entityObj.getPath());
											if(timeTest == null){
												timeTest = new TimeTest(1, date3.getTime() - date1.getTime());
												timeTests.put(entityObj.getPath(), timeTest);
											}
											else{
												timeTest.setCount(timeTest.getCount() + 1);
												timeTest.setMillisec(timeTest.getMillisec() + (date3.getTime() - date1.getTime()));
											}
											date2 = new Date();
											
											//notificare insert
											
											String notifyMessage = EntityToDatabase.getDescription((EntityProperties) entityObj.getEntity());
											// A notification is sent only when the entity yields a
											// non-empty description.
											if(!notifyMessage.isEmpty()){
												observable.notifyObservers(new BackupNotification(BackupNotification.TYPE_DATA_SENT, notifyMessage, firma));
											}
										
										} else {
											
											// stop is set before the throw, but the throw is what
											// ends the loop. The trailing tabele insert and the
											// done notifications are skipped for this company.
											stop = true;
											
											String msg = "";
											String jsonEntity = cr.getEntity(String.class);
											// Error bodies on the push side are JSON. Only a body
											// containing the BackupResponse marker is parsed for
											// its text; any other body becomes the message
											// unchanged.
											if(jsonEntity.contains("!.bresp@&")){
												msg = norsatro.cloud.NorsaTroJSONJAXBConverter.fromJson(jsonEntity, BackupResponse.class).getText();
											}else
												msg = jsonEntity;
											
											throw new BackupResponseException(status, msg);
										}	
									
									}else if(entityObj.getOperation().equals("u")){
										// Update: the stamping and request match an insert but use
										// PUT. A 409 answer is not an error here; it is recorded
										// as a conflict together with the body the server
										// returned.
										System.out.println("serviciu UPDATE ");
										
										EntityProperties o = (EntityProperties) entityObj.getEntity();
										o.setCompanyCif(entityObj.getCif());
										o.setClientKey(locationKey);
										o.setClientDbId(entityObj.getTabelaId());
										o.setServiceDbId(entityObj.getServerId());
										o.setcVersion(Common.versionMinor);
										o.setcSyncCount(entityObj.getSyncCount());
										
										if(locationKey.isEmpty() || locationKey.equals("-")){
											break;
										}
										String entity = NorsaTroJSONJAXBConverter.toJson(entityObj.getEntity());
										
										webResource.removeFilter(authFilter);  
										authFilter = new HTTPCustomDigestAuthFilter(entityObj.getUtilizator(), entityObj.getUkey());  
										webResource.addFilter(authFilter);
										
										ClientResponse cr = webResource.path(entityObj.getPath()).path(backupPath).type(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON).put(ClientResponse.class, entity);
										
										
										int status = cr.getStatus();
										
										if (status == Status.OK.getStatusCode()) {
											BackupResponse br = cr.getEntity(BackupResponse.class);
											idServer = br.getId();
											System.out.println("serviciu UPDATE id: " + idServer);
											
											String notifyMessage = EntityToDatabase.getDescription((EntityProperties) entityObj.getEntity());
											if(!notifyMessage.isEmpty()){
												observable.notifyObservers(new BackupNotification(BackupNotification.TYPE_DATA_SENT, notifyMessage, firma));
											}
										
										} else if(status == Status.CONFLICT.getStatusCode()) {
											// The server's copy is kept so the conflict handler
											// below can store it.
											conflict = true;					
											serverCopy = cr.getEntity(String.class);
										}else{
											
											stop = true;
											
											String msg = "";
											String jsonEntity = cr.getEntity(String.class);
											if(jsonEntity.contains("!.bresp@&")){
												msg = norsatro.cloud.NorsaTroJSONJAXBConverter.fromJson(jsonEntity, BackupResponse.class).getText();
											}else
												msg = jsonEntity;
											
											throw new BackupResponseException(status, msg);
										}	
									}
									else if(entityObj.getOperation().equals("d")){
										// Delete: no body is sent. The path carries the cif,
										// client key, local row id and server id, and the query
										// carries the version, sync count and client type.
										System.out.println("serviciu DELETE ");
										
										if(locationKey.isEmpty() || locationKey.equals("-")){
											break;
										}
										
										webResource.removeFilter(authFilter);  
										authFilter = new HTTPCustomDigestAuthFilter(entityObj.getUtilizator(), entityObj.getUkey());  
										webResource.addFilter(authFilter);
										
										ClientResponse cr = webResource.path(entityObj.getPath()).path(backupPath).path(entityObj.getCif()).path(locationKey).path(String.valueOf(entityObj.getTabelaId())).path(String.valueOf(entityObj.getServerId())).queryParam("cVer", entityObj.getDestopVersion()).queryParam("sc", String.valueOf(entityObj.getSyncCount())).queryParam("cType", "desktop").type(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON).delete(ClientResponse.class);
										
										int status = cr.getStatus();
										
										if (status == Status.OK.getStatusCode()) {
											BackupResponse br = cr.getEntity(BackupResponse.class);
											idServer = br.getId();
											// A negative id in an OK answer is stored as 0, so the
											// row is still confirmed.
											if(idServer < 0){
												delete = true;
												idServer = 0;
											}
											System.out.println("serviciu UPDATE id: " + idServer);
									
										} else if(status == Status.CONFLICT.getStatusCode()) {
											// As with an update, the body of a 409 answer is kept
											// as the server's copy.
											conflict = true;						
											serverCopy = cr.getEntity(String.class);
										}else{
											
											stop = true;
											
											String msg = "";
											String jsonEntity = cr.getEntity(String.class);
											if(jsonEntity.contains("!.bresp@&")){
												msg = norsatro.cloud.NorsaTroJSONJAXBConverter.fromJson(jsonEntity, BackupResponse.class).getText();
											}else
												msg = jsonEntity;
											
											throw new BackupResponseException(status, msg);
										}
									}else if(entityObj.getOperation().equals("l")){
										// Logo upload: the file name comes from the company data
										// row for this tabela id. When that file is missing on
										// disk, idServer becomes 0 and the operation is confirmed
										// without sending anything.
										System.out.println("serviciu UPLOAD_LOGO ");
										
										if(locationKey.isEmpty() || locationKey.equals("-")){
											break;
										}
										
										String logo = Common.getDateFirmaForUser(backupUser, firma, entityObj.getTabelaId()).get("logo");
										
										// The file is looked up under Common.companiesDir, then
										// the company folder, then logos.
										if(new File(Common.companiesDir + firma + "/logos/" + logo).exists()){
											InputStream is = new FileInputStream (Common.companiesDir + firma + "/logos/" + logo);
											
											
											
											webResource.removeFilter(authFilter);  
											authFilter = new HTTPCustomDigestAuthFilter(entityObj.getUtilizator(), entityObj.getUkey());  
											webResource.addFilter(authFilter);
											ClientResponse cr = webResource.path(PathToEntities.filePath).path(backupPath).path(PathToEntities.logosPath).path(entityObj.getCif()).path(logo).queryParam("sc", String.valueOf(entityObj.getSyncCount())).queryParam("cType", "desktop").type(MediaType.APPLICATION_OCTET_STREAM).post(ClientResponse.class, is);
											
											
											int status = cr.getStatus();
											
											if (status == Status.OK.getStatusCode()) {
												BackupResponse br = cr.getEntity(BackupResponse.class);
												idServer = br.getId();
												// A negative id is turned into 0, so a logo upload
												// is confirmed even then.
												if(idServer < 0){
													idServer = 0;
												}
												System.out.println("serviciu UPLOAD LOGO id: " + idServer);
										
											} else if(status == Status.CONFLICT.getStatusCode()) {
												// A file-upload conflict brings no server copy, so
												// below only the tabele row is flagged.
												conflict = true;						
											}else{
												
												stop = true;
												
												String msg = "";
												String jsonEntity = cr.getEntity(String.class);
												if(jsonEntity.contains("!.bresp@&")){
													msg = norsatro.cloud.NorsaTroJSONJAXBConverter.fromJson(jsonEntity, BackupResponse.class).getText();
												}else
													msg = jsonEntity;
												
												throw new BackupResponseException(status, msg);
												
											}
										}else{
											idServer = 0;
										}								
									}else if(entityObj.getOperation().equals("s")){
										// Stamp upload: same flow as the logo, with the stamps
										// folder and the stamp field. A negative id is not clamped
										// here, so it leaves the row unconfirmed.
										System.out.println("serviciu UPLOAD_STAMP ");
										
										if(locationKey.isEmpty() || locationKey.equals("-")){
											break;
										}
										
										String stamp = Common.getDateFirmaForUser(backupUser, firma, entityObj.getTabelaId()).get("stamp");
										
										if(new File(Common.companiesDir + firma + "/stamps/" + stamp).exists()){
											InputStream is = new FileInputStream (Common.companiesDir + firma + "/stamps/" + stamp);
											
											webResource.removeFilter(authFilter);  
											authFilter = new HTTPCustomDigestAuthFilter(entityObj.getUtilizator(), entityObj.getUkey());  
											webResource.addFilter(authFilter);
											ClientResponse cr = webResource.path(PathToEntities.filePath).path(backupPath).path(PathToEntities.stampsPath).path(entityObj.getCif()).path(stamp).queryParam("sc", String.valueOf(entityObj.getSyncCount())).queryParam("cType", "desktop").type(MediaType.APPLICATION_OCTET_STREAM).post(ClientResponse.class, is);
											
											
											int status = cr.getStatus();
											
											if (status == Status.OK.getStatusCode()) {
												BackupResponse br = cr.getEntity(BackupResponse.class);
												idServer = br.getId();
												System.out.println("serviciu UPLOAD STAMP id: " + idServer);
										
											} else if(status == Status.CONFLICT.getStatusCode()) {
												conflict = true;						
											}else{
												
												stop = true;
												
												String msg = "";
												String jsonEntity = cr.getEntity(String.class);
												if(jsonEntity.contains("!.bresp@&")){
													msg = norsatro.cloud.NorsaTroJSONJAXBConverter.fromJson(jsonEntity, BackupResponse.class).getText();
												}else
													msg = jsonEntity;
												
												throw new BackupResponseException(status, msg);
												
												
											}
										}else{
											idServer = 0;
										}								
									}
									else if(entityObj.getOperation().equals("b")){
										// Background upload: same flow as the stamp, with the
										// backgrounds folder and the background field. Its log
										// line prints the stamp label.
										System.out.println("serviciu UPLOAD_BACKGROUND ");
										
										if(locationKey.isEmpty() || locationKey.equals("-")){
											break;
										}
										
										String background = Common.getDateFirmaForUser(backupUser, firma, entityObj.getTabelaId()).get("background");
										
										if(new File(Common.companiesDir + firma + "/backgrounds/" + background).exists()){
											InputStream is = new FileInputStream (Common.companiesDir + firma + "/backgrounds/" + background);
											
											webResource.removeFilter(authFilter);  
											authFilter = new HTTPCustomDigestAuthFilter(entityObj.getUtilizator(), entityObj.getUkey());  
											webResource.addFilter(authFilter);
											ClientResponse cr = webResource.path(PathToEntities.filePath).path(backupPath).path(PathToEntities.backgroundsPath).path(entityObj.getCif()).path(background).queryParam("sc", String.valueOf(entityObj.getSyncCount())).queryParam("cType", "desktop").type(MediaType.APPLICATION_OCTET_STREAM).post(ClientResponse.class, is);
											
											
											int status = cr.getStatus();
											
											if (status == Status.OK.getStatusCode()) {
												BackupResponse br = cr.getEntity(BackupResponse.class);
												idServer = br.getId();
												System.out.println("serviciu UPLOAD STAMP id: " + idServer);
										
											} else if(status == Status.CONFLICT.getStatusCode()) {
												conflict = true;						
											}else{
												
												stop = true;
												
												String msg = "";
												String jsonEntity = cr.getEntity(String.class);
												if(jsonEntity.contains("!.bresp@&")){
													msg = norsatro.cloud.NorsaTroJSONJAXBConverter.fromJson(jsonEntity, BackupResponse.class).getText();
												}else
													msg = jsonEntity;
												
												throw new BackupResponseException(status, msg);
												
												
											}
										}else{
											idServer = 0;
										}								
									}else if(entityObj.getOperation().equals("#")){
										// A "#" row marks the end of the first sync. The same cif,
										// user, password and uk columns are read again, without
										// the conflict count.
										String q = "SELECT df.cif AS cif, cp.u AS utilizator, cp.p AS parola, cp.k AS locationKey, cp.uk AS uk "
												+ "FROM "
												+ "( SELECT cif FROM date_firma ORDER BY configuratie_id DESC LIMIT 1 ) AS df "
												+ "LEFT JOIN "
												+ "( SELECT u, p, k, uk FROM date_sbc ORDER BY id DESC ) AS cp ";

								
										rs = DBAccess.executeQuery(q, backupUser, firma);
										
										if(rs.next()){
											String u = rs.getString("utilizator");
											String utilizator = norsatro.Common.createDesEncrypter().decrypt(u);
											String password = rs.getString("parola");
											password = norsatro.Common.createDesEncrypter().decrypt(password);
											String cif = rs.getString("cif");
											String ukey = rs.getString("uk");
											
											// The call goes through the thread held by
											// Common.getMainFrame(). markSyncDone returns true or
											// throws, so the block runs whenever no exception
											// occurs.
											if(Common.getMainFrame().backupThread.markSyncDone(cif, utilizator, password, ukey, PathToEntities.companyPath)){
												Config c = new Config();
												String msg = "";
												// msg becomes "upgrade" when the versiune flag was
												// not yet 3, and also when module 2 is not enabled.
												// It is sent with FIRST_SYNC_DONE.
												if(!c.getFlagValue("versiune").equals("3")){
													c.updateFlag("versiune", "3");
													msg = "upgrade";
												}
												Modules m = new Modules(norsatro.Common.getModulesNrForUser(backupUser, firma));
												if(!m.isModuleEnabled(2))
													msg = "upgrade";
												
												// Records the first sync in every date_sbc row of
												// the company, because the update has no WHERE
												// clause.
												DBAccess.executeUpdate("UPDATE date_sbc SET done_first_sync = '1'", backupUser, firma);
												Config conf = new Config();
												// Saves cloud_mode as 2 for the background user and
												// this company.
												conf.persistFlagForUser("cloud_mode", String.valueOf(2), backupUser, firma);
												
												observable.notifyObservers(new BackupNotification(BackupNotification.TYPE_FIRST_SYNC_DONE, msg, firma));
											}
										}
										// This branch leaves idServer at -1 and conflict false, so
										// no confirmation is written for the "#" row itself.
										rs.close();									
									}
									
									
					
									
									// Confirms the operation inside one transaction. The sync
									// counter is incremented, the tabele row gets the server id,
									// and an insert also maps (table, local id) to that id in
									// tabele_ids, replacing any older mapping.
									if(idServer >= 0){
										if(stop) return;
										
										try{
											// Opened under the same background user as the updates
											// that follow, so they commit or roll back together.
											DBAccess.beginTransactionFor(backupUser, firma);
											
											String querySC = "UPDATE date_sbc SET sync_c = sync_c + 1";
											DBAccess.executePreparedUpdate(querySC, new Object[]{}, backupUser, firma);
											
											String query = "UPDATE tabele SET tabela_id_confirmat=? WHERE id=?";
											DBAccess.executePreparedUpdate(query, new Object[]{idServer, entityObj.getTabeleId()}, backupUser, firma);
											
											if(entityObj.getOperation().equals("i")){
												query ="INSERT OR REPLACE INTO tabele_ids (tabela, tabela_id, tabela_id_confirmat) VALUES(?, ?, ?)";
												
												DBAccess.executePreparedUpdate(query, new Object[]{entityObj.getTableName(), entityObj.getTabelaId(), idServer}, backupUser, firma);
											}
											
											
											DBAccess.commitTransactionFor(backupUser, firma);
										}catch(Exception ee){
											// A failed confirmation is rolled back and only
											// printed. The loop goes on to the next pending
											// entity.
											DBAccess.rollbackTransactionFor(backupUser, firma);
											ee.printStackTrace();
											
										}
									}else if(conflict){
										// A conflict writes no server id. The operation stays
										// unconfirmed and the conflict is recorded instead.
										if(stop) return;
										System.out.println("conflict update id");
										
										try{
											DBAccess.beginTransactionFor(backupUser, firma);
											
											// Only a JSON object body that comes with a known
											// local entity is parsed, and it is decoded into the
											// local entity's own class.
											if(serverCopy != null && serverCopy.startsWith("{") && entityObj.getEntity() != null){
												// the server's copy comes with the refusal: kept as a conflict row, as when it is pulled
												EntityProperties sc = NorsaTroJSONJAXBConverter.fromJson(serverCopy, (Class<EntityProperties>) entityObj.getEntity().getClass());
												// The server copy is stored with the server's own
												// ids and operation, against this table and local
												// id, together with the raw JSON.
												EntityToDatabase.insertEntityRecord(sc.getServiceDbId(), sc.getTableClientsServiceId(), sc.getTableOperation(),
														entityObj.getTableName(), entityObj.getTabelaId(), backupUser, firma, serverCopy);
												// Ends the upload loop after this operation, because
												// the while condition checks stop.
												stop = true;
											}else{
											// Without a usable server copy, only the tabele row is
											// flagged. The conflict count in the next pass then
											// blocks the download for this company.
											String query = "UPDATE tabele SET conflict=1 WHERE id=?";
											DBAccess.executePreparedUpdate(query, new Object[]{entityObj.getTabeleId()}, backupUser, firma);
											}
											
											DBAccess.commitTransactionFor(backupUser, firma);
											// The message names the tabele row id so the conflict
											// can be traced.
											observable.notifyObservers(new BackupNotification(BackupNotification.TYPE_CONFLICT, 
													"conflict id: " + entityObj.getTabeleId(), firma));
										}catch(Exception ee){
											DBAccess.rollbackTransactionFor(backupUser, firma);
											ee.printStackTrace();
											
										}
										
								
									}
									
									//notificare operatie terminata
									observable.notifyObservers(new BackupNotification(BackupNotification.TYPE_OPERATION_DONE, "", firma));
									
									// doneFirstSync is always true in this branch, so every
									// operation is followed by a 100 ms pause.
									if(doneFirstSync) 
										Thread.sleep(100);
									
									// The "Time 2" log measures from the last successful insert to
									// the end of this operation.
									Date date3 = new Date();
									System.err.println("Time 2: " + (date3.getTime() - date2.getTime()) + " milliseconds");
									// Restarts the insert timing for the next operation.
									date1 = new Date();
								}
								
								
							}	
						}	
							
						// After each upload stage that ends without an exception, one tabele row
						// is appended. It has operation "i", table "-", zero ids, conflict 0,
						// server clients id -1, an empty log and the current time. This happens
						// even when nothing was pending.
						String query = "INSERT INTO tabele(operatie, tabela, tabela_id, tabela_id_confirmat, conflict, server_table_clients_id, log, data) VALUES (?, ?, ?, ?, 0, ?, ?, ?)";
						DBAccess.executePreparedUpdate(query, new Object[]{"i", "-", 0, 0, -1, "", norsatro.Common.dateTimeFormat.format(new Date())}, backupUser, firma);
						
						// Reached after the loop ends, whether by stop, by break on a missing key,
						// or when syncQueuedOperations returns.
						observable.notifyObservers(new BackupNotification(BackupNotification.TYPE_UPLOAD_DONE, "", firma));
						
						// SYNC_DONE is the last notification for a company that completes both
						// stages.
						observable.notifyObservers(new BackupNotification(BackupNotification.TYPE_SYNC_DONE, "", firma));
					
					}catch (SQLException e) {
						// Each handler reports TYPE_ERROR, and a BackupResponseException also
						// passes its HTTP status. The for loop then moves on to the next company.
						e.printStackTrace();
						observable.notifyObservers(new BackupNotification(BackupNotification.TYPE_ERROR, e.getMessage(), firma));
					} catch (Tabele.BackupIdException e1) {
						e1.printStackTrace();
						observable.notifyObservers(new BackupNotification(BackupNotification.TYPE_ERROR, e1.getMessage(), firma));
					} catch (Tabele.BackupException e1) {
						e1.printStackTrace();
						observable.notifyObservers(new BackupNotification(BackupNotification.TYPE_ERROR, e1.getMessage(), firma));
					} catch (UniformInterfaceException e) {
						e.printStackTrace();
						observable.notifyObservers(new BackupNotification(BackupNotification.TYPE_ERROR, e.getMessage(), firma));
					} catch (ClientHandlerException e) {
							// A connection-level failure is reported as "Eroare conexiune: " only
							// when handleConnectionException returns false.
							e.printStackTrace();
							if (!SBExceptionManager.handleConnectionException(e))
								observable.notifyObservers(new BackupNotification(BackupNotification.TYPE_ERROR, "Eroare conexiune: ", firma));
					} catch (SecurityException e) {
						e.printStackTrace();
						observable.notifyObservers(new BackupNotification(BackupNotification.TYPE_ERROR, e.getMessage(), firma));
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
						observable.notifyObservers(new BackupNotification(BackupNotification.TYPE_ERROR, e.getMessage(), firma));
					} catch (NoSuchMethodException e) {
						e.printStackTrace();
						observable.notifyObservers(new BackupNotification(BackupNotification.TYPE_ERROR, e.getMessage(), firma));
					} catch (IllegalAccessException e) {
						e.printStackTrace();
						observable.notifyObservers(new BackupNotification(BackupNotification.TYPE_ERROR, e.getMessage(), firma));
					} catch (InvocationTargetException e) {
						e.printStackTrace();
						// Reports the message of the wrapped exception rather than the wrapper's.
						observable.notifyObservers(new BackupNotification(BackupNotification.TYPE_ERROR, "Eroare : " + e.getTargetException().getMessage(), firma));
					} catch (JAXBException e) {
						e.printStackTrace();
						observable.notifyObservers(new BackupNotification(BackupNotification.TYPE_ERROR, e.getMessage(), firma));
					} catch (BackupResponseException e) {
						e.printStackTrace();
						observable.notifyObservers(new BackupNotification(BackupNotification.TYPE_ERROR, e.getMessage(), firma, e.getStatus()));
						
					} catch (Exception e) {
						e.printStackTrace();
						String msg = e.getMessage();
						if (!SBExceptionManager.handleConnectionException(e)){
							msg = "Eroare Cloud";
							observable.notifyObservers(new BackupNotification(BackupNotification.TYPE_ERROR, msg, firma));
						}
					} 
				}
			}
		}catch (InterruptedException e) {
			// An interrupt during the wait, or during a sleep outside the download try, ends run
			// and stops the thread.
			e.printStackTrace();
		}
		
		
	}
	
	/**
	 * Sends the queued operations while the first sync is not yet recorded. It loops until
	 * collectSyncEntities returns null or stopRequested is set. Inserts go to the batch endpoint
	 * and are confirmed from the returned id list; the other operations are confirmed one by one.
	 * Unlike the loop in run, a 409 is not treated as a conflict here: every non-OK answer throws
	 * BackupResponseException, and a missing key returns at once.
	 */
	private void syncQueuedOperations(int totalCount, boolean doneFirstSync, String locationKey, String user, String firma) 
			throws SecurityException, IllegalArgumentException, SQLException, Tabele.BackupIdException, Tabele.BackupException, NoSuchMethodException, IllegalAccessException, InvocationTargetException, JAXBException, BackupResponseException, InstantiationException, Exception{
		
		//trimite operatie cu operatie
		
		Date date1 = new Date();
		// Holds the operation being sent in this iteration.
		Tabele.EntityObject entityObj = null;
		// doneFirstSync is passed on each call. It becomes true after a "#" row is confirmed, so
		// the later collectSyncEntities calls in this loop see the new state.
		while((entityObj = Tabele.collectSyncEntities(doneFirstSync, locationKey, user, firma)) != null && !stopRequested){
			// "-" operations are skipped and get no confirmation.
			if(entityObj.getOperation().equals("-")) continue;
			
			// Same percentage as in run: for example, 40 pending at the start and 10 now gives 75,
			// and a starting total of 0 gives 100.
			int countCurrent = Tabele.countPendingRecords(backupUser, firma);
			int percent = 100;
			if(totalCount != 0) percent = 100 - (countCurrent * 100) / totalCount;
			
			observable.notifyObservers(new BackupNotification(BackupNotification.TYPE_UPLOAD_PROGRESS, 
					percent + "", firma));
			
			// ids carries the batch confirmation of an insert, and idServer carries the single
			// confirmation of the other operations. Each keeps its empty or -1 value otherwise.
			String ids = "";
			long idServer = -1;
			
			// Copied before the request because the batch confirmation below needs the table name
			// and the operation.
			String tableName = entityObj.getTableName();
			String operation = entityObj.getOperation();
			if(entityObj.getOperation().equals("i")){
				System.out.println("serviciu INSERT " + entityObj.getPath() );
			
				
				// Returns from the whole method, not just this iteration. run then writes its
				// trailing tabele row and the done notifications.
				if(locationKey.isEmpty() || locationKey.equals("-")){
					return;
				}
				
				// Unlike run, the entity is serialised as queued, without stamping cif, key, ids
				// or versions here.
				EntityProperties ep = (EntityProperties) entityObj.getEntity();
				
				
				String entity = NorsaTroJSONJAXBConverter.toJson(ep);
				
				webResource.removeFilter(authFilter);  
				authFilter = new HTTPCustomDigestAuthFilter(entityObj.getUtilizator(), entityObj.getUkey());  
				webResource.addFilter(authFilter);



				// Sent to the batch endpoint. The answer lists every tabele row that the server
				// applied for this entity.
				ClientResponse cr = webResource.path(entityObj.getPath()).path(backupPath).path(multiPath).type(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON).post(ClientResponse.class, entity);
				
				int status = cr.getStatus();
				
				
				
				if (status == Status.OK.getStatusCode()) {
					// Read as BackupResponseMulti, whose ids string drives the batch confirmation
					// below.
					BackupResponseMulti br = cr.getEntity(BackupResponseMulti.class);
					ids = br.getIds();
					
					Date date2 = new Date();
					System.err.println("Time: " + (date2.getTime() - date1.getTime()) + " milliseconds");
			
				
				} else {
					String msg = "";
					String jsonEntity = cr.getEntity(String.class);
					// Error text is read through BackupResponseMulti here, matching the batch
					// endpoint.
					if(jsonEntity.contains("!.bresp@&")){
						msg = norsatro.cloud.NorsaTroJSONJAXBConverter.fromJson(jsonEntity, BackupResponseMulti.class).getText();
					}else
						msg = jsonEntity;
					
					throw new BackupResponseException(status, msg);
				}	
			
			}else if(entityObj.getOperation().equals("u")){
				// Update: any non-OK answer throws, including a conflict.
				System.out.println("serviciu UPDATE " + entityObj.getPath());
				if(locationKey.isEmpty() || locationKey.equals("-")){
					return;
				}
				

				String entity = NorsaTroJSONJAXBConverter.toJson(entityObj.getEntity());
				
				webResource.removeFilter(authFilter);  
				authFilter = new HTTPCustomDigestAuthFilter(entityObj.getUtilizator(), entityObj.getUkey());  
				webResource.addFilter(authFilter);
				
				// Sent without stamping, like the insert above.
				ClientResponse cr = webResource.path(entityObj.getPath()).path(backupPath).type(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON).put(ClientResponse.class, entity);
				
				int status = cr.getStatus();
				
				if (status == Status.OK.getStatusCode()) {
					BackupResponse br = cr.getEntity(BackupResponse.class);
					idServer = br.getId();
					
				} else {
					String msg = "";
					String jsonEntity = cr.getEntity(String.class);
					if(jsonEntity.contains("!.bresp@&")){
						msg = norsatro.cloud.NorsaTroJSONJAXBConverter.fromJson(jsonEntity, BackupResponse.class).getText();
					}else
						msg = jsonEntity;
					
					throw new BackupResponseException(status, msg);
				}	
			}else if(entityObj.getOperation().equals("d")){
				// Delete: same path and query as in run. A 409 is also thrown here rather than
				// flagged.
				System.out.println("serviciu DELETE " + entityObj.getPath());
				
				if(locationKey.isEmpty() || locationKey.equals("-")){
					return;
				}
				
				webResource.removeFilter(authFilter);  
				authFilter = new HTTPCustomDigestAuthFilter(entityObj.getUtilizator(), entityObj.getUkey());  
				webResource.addFilter(authFilter);
				
				// No body is sent. The ids and versions travel in the path and the query.
				ClientResponse cr = webResource.path(entityObj.getPath()).path(backupPath).path(entityObj.getCif()).path(locationKey).path(String.valueOf(entityObj.getTabelaId())).path(String.valueOf(entityObj.getServerId())).queryParam("cVer", entityObj.getDestopVersion()).queryParam("sc", String.valueOf(entityObj.getSyncCount())).queryParam("cType", "desktop").type(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON).delete(ClientResponse.class);
				
				int status = cr.getStatus();
				
				if (status == Status.OK.getStatusCode()) {
					BackupResponse br = cr.getEntity(BackupResponse.class);
					idServer = br.getId();
					// A negative id becomes 0, so the delete is still confirmed.
					if(idServer < 0){
						idServer = 0;
					}
					
				} else {
					String msg = "";
					String jsonEntity = cr.getEntity(String.class);
					if(jsonEntity.contains("!.bresp@&")){
						msg = norsatro.cloud.NorsaTroJSONJAXBConverter.fromJson(jsonEntity, BackupResponse.class).getText();
					}else
						msg = jsonEntity;
					
					throw new BackupResponseException(status, msg);
				}	
			}else if(entityObj.getOperation().equals("l")){
				// Logo upload: same flow as in run. A missing file confirms the row with id 0
				// without sending anything.
				System.out.println("serviciu UPLOAD_LOGO ");
				
				if(locationKey.isEmpty() || locationKey.equals("-")){
					return;
				}
				
				// Uses the user parameter here, while run's branch uses backupUser. run passes
				// backupUser, so both refer to the same user.
				String logo = Common.getDateFirmaForUser(user, firma, entityObj.getTabelaId()).get("logo");
				
				// The file is resolved under companiesDir, the company folder and logos.
				if(new File(Common.companiesDir + firma + "/logos/" + logo).exists()){
					InputStream is = new FileInputStream (Common.companiesDir + firma + "/logos/" + logo);
					
					webResource.removeFilter(authFilter);  
					authFilter = new HTTPCustomDigestAuthFilter(entityObj.getUtilizator(), entityObj.getUkey());  
					webResource.addFilter(authFilter);
					
					ClientResponse cr = webResource.path(PathToEntities.filePath).path(backupPath).path(PathToEntities.logosPath).path(entityObj.getCif()).path(logo).queryParam("sc", String.valueOf(entityObj.getSyncCount())).queryParam("cType", "desktop").type(MediaType.APPLICATION_OCTET_STREAM).post(ClientResponse.class, is);
					
					int status = cr.getStatus();
					
					if (status == Status.OK.getStatusCode()) {
						BackupResponse br = cr.getEntity(BackupResponse.class);
						idServer = br.getId();
						if(idServer < 0){
							idServer = 0;
						}
						System.out.println("serviciu UPLOAD LOGO id: " + idServer);
						
						
					} else {
						String msg = "";
						String jsonEntity = cr.getEntity(String.class);
						if(jsonEntity.contains("!.bresp@&")){
							msg = norsatro.cloud.NorsaTroJSONJAXBConverter.fromJson(jsonEntity, BackupResponse.class).getText();
						}else
							msg = jsonEntity;
						
						throw new BackupResponseException(status, msg);
						
					}
				}else{
					// A missing logo file still confirms the row, so it does not stay pending.
					idServer = 0;
				}								
			}else if(entityObj.getOperation().equals("s")){
				// Stamp upload: a negative id is not clamped here, so such an answer leaves the
				// row unconfirmed.
				System.out.println("serviciu UPLOAD_STAMP ");
				
				if(locationKey.isEmpty() || locationKey.equals("-")){
					return;
				}
				
				String stamp = Common.getDateFirmaForUser(user, firma, entityObj.getTabelaId()).get("stamp");
				
				if(new File(Common.companiesDir + firma + "/stamps/" + stamp).exists()){
					InputStream is = new FileInputStream (Common.companiesDir + firma + "/stamps/" + stamp);
					
					webResource.removeFilter(authFilter);  
					authFilter = new HTTPCustomDigestAuthFilter(entityObj.getUtilizator(), entityObj.getUkey());  
					webResource.addFilter(authFilter);
					ClientResponse cr = webResource.path(PathToEntities.filePath).path(backupPath).path(PathToEntities.stampsPath).path(entityObj.getCif()).path(stamp).queryParam("sc", String.valueOf(entityObj.getSyncCount())).queryParam("cType", "desktop").type(MediaType.APPLICATION_OCTET_STREAM).post(ClientResponse.class, is);
					
					
					int status = cr.getStatus();
					
					if (status == Status.OK.getStatusCode()) {
						BackupResponse br = cr.getEntity(BackupResponse.class);
						// The server's id confirms the row further down when it is 0 or more.
						idServer = br.getId();
						System.out.println("serviciu UPLOAD STAMP id: " + idServer);
						
						
					} else {
						String msg = "";
						String jsonEntity = cr.getEntity(String.class);
						if(jsonEntity.contains("!.bresp@&")){
							msg = norsatro.cloud.NorsaTroJSONJAXBConverter.fromJson(jsonEntity, BackupResponse.class).getText();
						}else
							msg = jsonEntity;
						
						throw new BackupResponseException(status, msg);
					}
				}else{
					idServer = 0;
				}								
			}else if(entityObj.getOperation().equals("b")){
				// Background upload: same flow as the stamp, with the backgrounds folder and the
				// background field.
				System.out.println("serviciu UPLOAD_BACKGROUND ");
				
				if(locationKey.isEmpty() || locationKey.equals("-")){
					return;
				}
				
				String background = Common.getDateFirmaForUser(user, firma, entityObj.getTabelaId()).get("background");
				
				if(new File(Common.companiesDir + firma + "/backgrounds/" + background).exists()){
					InputStream is = new FileInputStream (Common.companiesDir + firma + "/backgrounds/" + background);
					
					webResource.removeFilter(authFilter);  
					authFilter = new HTTPCustomDigestAuthFilter(entityObj.getUtilizator(), entityObj.getUkey());  
					webResource.addFilter(authFilter);
					ClientResponse cr = webResource.path(PathToEntities.filePath).path(backupPath).path(PathToEntities.backgroundsPath).path(entityObj.getCif()).path(background).queryParam("sc", String.valueOf(entityObj.getSyncCount())).queryParam("cType", "desktop").type(MediaType.APPLICATION_OCTET_STREAM).post(ClientResponse.class, is);
					
					
					int status = cr.getStatus();
					
					if (status == Status.OK.getStatusCode()) {
						BackupResponse br = cr.getEntity(BackupResponse.class);
						idServer = br.getId();
						System.out.println("serviciu UPLOAD STAMP id: " + idServer);
						
						
					} else {
						String msg = "";
						String jsonEntity = cr.getEntity(String.class);
						if(jsonEntity.contains("!.bresp@&")){
							msg = norsatro.cloud.NorsaTroJSONJAXBConverter.fromJson(jsonEntity, BackupResponse.class).getText();
						}else
							msg = jsonEntity;
						
						throw new BackupResponseException(status, msg);
					}
				}else{
					idServer = 0;
				}								
			}else if(entityObj.getOperation().equals("#")){
				// Same end-of-first-sync handling as the "#" branch in run. The local
				// doneFirstSync is also set below.
				String q = "SELECT df.cif AS cif, cp.u AS utilizator, cp.p AS parola, cp.k AS locationKey, cp.uk AS uk "
						+ "FROM "
						+ "( SELECT cif FROM date_firma ORDER BY configuratie_id DESC LIMIT 1 ) AS df "
						+ "LEFT JOIN "
						+ "( SELECT u, p, k, uk FROM date_sbc ORDER BY id DESC ) AS cp ";


				ResultSet rs = DBAccess.executeQuery(q, backupUser, firma);
				
				if(rs.next()){
					String u = rs.getString("utilizator");
					String utilizator = norsatro.Common.createDesEncrypter().decrypt(u);
					String password = rs.getString("parola");
					password = norsatro.Common.createDesEncrypter().decrypt(password);
					String cif = rs.getString("cif");
					String ukey = rs.getString("uk");
					
					
					// markSyncDone returns true or throws, so this block runs whenever no
					// exception occurs.
					if(Common.getMainFrame().backupThread.markSyncDone(cif, utilizator, password, ukey, PathToEntities.companyPath)){
						Config c = new Config();
						String msg = "";
						if(!c.getFlagValue("versiune").equals("3")){
							c.updateFlag("versiune", "3");
							msg = "upgrade";
						}
						Modules m = new Modules(norsatro.Common.getModulesNrForUser(backupUser, firma));
						if(!m.isModuleEnabled(2))
							msg = "upgrade";
						
						DBAccess.executeUpdate("UPDATE date_sbc SET done_first_sync = '1'", backupUser, firma);
						// Later collectSyncEntities calls in this loop receive true.
						doneFirstSync = true;
						
						Config conf = new Config();
						conf.persistFlagForUser("cloud_mode", String.valueOf(2), backupUser, firma);
						
						observable.notifyObservers(new BackupNotification(BackupNotification.TYPE_FIRST_SYNC_DONE, msg, firma));
					}
				}
				rs.close();
			}
			
			// ids holds comma-separated triples in the form a~b~c. The first field
			// (serverTabeleId) selects the tabele row, the second is the local id in tableName,
			// and the third is the server id. For example, "12~5~900,13~6~901" confirms tabele
			// rows 12 and 13 with 900 and 901, and for an insert maps ids 5 and 6 of tableName to
			// them.
			if(ids != null && !ids.isEmpty()){
				String parts[] = ids.split(",");
				
				try{
					date1 = new Date();
					
					// A single transaction covers the whole batch: one sync_c increment and every
					// confirmation, all committed together or all rolled back.
					DBAccess.beginTransactionFor(user, firma);
					
					String query = "UPDATE date_sbc SET sync_c = sync_c + 1";
					DBAccess.executePreparedUpdate(query, new Object[]{}, user, firma);
					
					for (String elem : parts) {
						// Each triple is split on "~".
						String[] idss = elem.split("~");
					
						int serverTabeleId = 0;
						int tabelaId = 0;
						int entityServerId = 0;
						
						try{
							// A non-numeric field becomes an Exception. A triple with fewer than
							// three fields fails on the array index. Either way the catch below
							// rolls back the whole batch and rethrows.
							serverTabeleId = Integer.valueOf(idss[0]);
							tabelaId = Integer.valueOf(idss[1]);
							entityServerId = Integer.valueOf(idss[2]);
						}catch(NumberFormatException ee){
							throw new Exception("Id-uri server incorecte");
						}
						
						// A negative server id is stored as 0, matching the single-operation
						// handling.
						if(entityServerId < 0) entityServerId = 0;
						
						query = "UPDATE tabele SET tabela_id_confirmat=? WHERE id=?";
						// The updates run under backupUser while the transaction is opened under
						// user. run passes backupUser as user, so both refer to the same user
						// here.
						DBAccess.executePreparedUpdate(query, new Object[]{entityServerId, serverTabeleId}, backupUser, firma);
						
						// Only inserts add a mapping to tabele_ids. An existing pair for the same
						// table and local id is replaced.
						if(operation.equals("i")){
							query ="INSERT OR REPLACE INTO tabele_ids (tabela, tabela_id, tabela_id_confirmat) VALUES(?, ?, ?)";
							
							DBAccess.executePreparedUpdate(query, new Object[]{tableName, tabelaId, entityServerId}, backupUser, firma);
						}
						
						
					}
					
					// Commits the counter increment and every confirmation in the batch.
					DBAccess.commitTransactionFor(user, firma);
					
					
					Date date3 = new Date();
					System.err.println("Time: " + (date3.getTime() - date1.getTime()) + " milliseconds");
				}catch(Exception e){
					DBAccess.rollbackTransactionFor(user, firma);
					e.printStackTrace();
					// The failure is wrapped and rethrown, so it reaches run's catch list and ends
					// this company's pass.
					throw new Exception(e);
				}
				
			}
							
			
			
			
			// Inserts skip this block because their idServer stays -1; they are confirmed through
			// ids above. Unlike a batch failure, a failure here is only printed and the loop
			// continues.
			if(idServer >= 0){
				
				try{
					// Same three writes as in run: increment the counter, confirm the row, and for
					// inserts map the ids.
					DBAccess.beginTransactionFor(backupUser, firma);
					
					String querySC = "UPDATE date_sbc SET sync_c = sync_c + 1";
					DBAccess.executePreparedUpdate(querySC, new Object[]{}, backupUser, firma);
					
					String query = "UPDATE tabele SET tabela_id_confirmat=? WHERE id=?";
					DBAccess.executePreparedUpdate(query, new Object[]{idServer, entityObj.getTabeleId()}, backupUser, firma);
					
					if(entityObj.getOperation().equals("i")){
						query ="INSERT OR REPLACE INTO tabele_ids (tabela, tabela_id, tabela_id_confirmat) VALUES(?, ?, ?)";
						
						DBAccess.executePreparedUpdate(query, new Object[]{entityObj.getTableName(), entityObj.getTabelaId(), idServer}, backupUser, firma);
					}
					
					DBAccess.commitTransactionFor(backupUser, firma);
				}catch(Exception ee){
					// The rollback undoes the counter increment too, so the counter and the
					// confirmation stay consistent.
					DBAccess.rollbackTransactionFor(backupUser, firma);
					ee.printStackTrace();
					
				}
				
			}
		}

	}
	
	/**
	 * Reports whether a stop has been requested. The thread itself may still be finishing its
	 * current pass.
	 */
	public boolean isStop() {
		return stopRequested;
	}
	

	/**
	 * Only sets the flag. run sees it after its current wait ends, so call wakeSyncThread to stop
	 * sooner.
	 */
	public void setStop(boolean stop) {
		this.stopRequested = stop;
	}
	
	/**
	 * Registers the listener for every BackupNotification sent by run and syncQueuedOperations.
	 */
	public void addObserver(Observer obs) {
		this.observable.addObserver(obs);
	}
	
	/**
	 * Removes a listener added through addObserver.
	 */
	public void removeObserver(Observer obs) {
		this.observable.deleteObserver(obs);
	}
	
	/**
	 * Downloads the server's export for cif into a new temporary file and returns that file. User
	 * and password are sent as query parameters, and the filter currently attached is left as it
	 * is.
	 */
	public  File exportBackup(String cif, String user, String pass) throws Exception{
		
		
		InputStream resp;
		// Held until the copy finishes, so no other request can change the client's filters during
		// the download.
		synchronized (webResource) {
			ClientResponse cr = webResource.path(PathToEntities.synchronizePath).path("export").path(cif).queryParam("u", user).queryParam("p", pass).type(MediaType.APPLICATION_XML).accept(MediaType.APPLICATION_OCTET_STREAM).accept(MediaType.APPLICATION_JSON).get(ClientResponse.class);
			
			int status = cr.getStatus();
			
			// The temporary file is created before the status is checked, so an error answer
			// throws after the file already exists.
			File backup = File.createTempFile("restaurareSBC", ".sbf" ); 
			
			// The body is copied in 4096-byte chunks until read returns -1.
			if (status == Status.OK.getStatusCode()) {
				resp = cr.getEntity(InputStream.class);
				
				OutputStream os = new FileOutputStream(backup);

				byte[] buffer = new byte[4096];
				int bytesRead;
				while ((bytesRead = resp.read(buffer)) != -1)
					os.write(buffer,0,bytesRead);
				os.close();
				
				
				resp.close();
		
			} else {
				// Error text uses the JSON BackupResponse marker; any other body is used as it is.
				String msg = "";
				String jsonEntity = cr.getEntity(String.class);
				if(jsonEntity.contains("!.bresp@&")){
					msg = norsatro.cloud.NorsaTroJSONJAXBConverter.fromJson(jsonEntity, BackupResponse.class).getText();
				}else
					msg = jsonEntity;
				
				throw new Exception(msg);
			}	
			
			return backup;
		}
		
    }
	
	/**
	 * Registers a company on the server. Instead of the per-user digest credentials, it
	 * authenticates with HTTP basic using fixed client id and secret values, so any later request
	 * that skips the swap is also sent with this basic filter. The password is URL-encoded as
	 * UTF-8 before it goes into the query, and freeMonths is sent as mf.
	 */
	public  AuthUserComplete createCompanyFromDesktop(String companyName, String companyCif, String user, String pass, String phone, int freeMonths) throws Exception{	
		synchronized (webResource) {
			webResource.removeFilter(authFilter); 
			
			// This basic filter stays attached until the next method swaps the filter.
			authFilter = new HTTPBasicAuthFilter("CLIENT_ID_PLACEHOLDER",  
	                "CLIENT_SECRET_PLACEHOLDER");
			webResource.addFilter(authFilter);
			
			// Sent as a POST with no body. Every value travels in the query string.
			ClientResponse cr = webResource.path(PathToEntities.companyPath).path("/backup").path("createFromDesktop").queryParam("companyName", companyName).queryParam("companyCif", companyCif).queryParam("username", user).queryParam("pass", URLEncoder.encode(pass, "UTF-8")).queryParam("phone", phone).queryParam("ver", norsatro.Common.versionMinor).queryParam("cType", "desktop").queryParam("mf", String.valueOf(freeMonths)).type(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON).post(ClientResponse.class);
			
			int status = cr.getStatus();
			
			if (status == Status.OK.getStatusCode()) {
				return cr.getEntity(AuthUserComplete.class);
			} else {
				String msg = "";
				String jsonEntity = cr.getEntity(String.class);
				if(jsonEntity.contains("!.bresp@&")){
					msg = norsatro.cloud.NorsaTroJSONJAXBConverter.fromJson(jsonEntity, BackupResponse.class).getText();
				}else
					msg = jsonEntity;
				throw new Exception(msg);
			}
		}
    }
	
	/**
	 * Sends a DELETE to entityPath/backup/deldetails. The path carries the cif, client key, local
	 * id, server document id and two id lists. A null list is sent as "-1". The method returns
	 * normally only on 200 and otherwise throws with the server's text.
	 */
	public void deleteDetails(String cif, String user, String pass, String ukey, int docServerId, String entityPath, String clientKey, int localId, String idsXaServer, String idsDiscArtServer) throws Exception{

		synchronized (webResource) {
			webResource.removeFilter(authFilter);  
			authFilter = new HTTPCustomDigestAuthFilter(user, ukey);  
			webResource.addFilter(authFilter);
			
			// The null checks keep both list segments present, so the server always receives the
			// same number of path segments.
			ClientResponse cr = webResource.path(entityPath).path("/backup").path("deldetails").path(cif).path(clientKey).path(String.valueOf(localId)).path(String.valueOf(docServerId)).path(idsXaServer == null ? "-1" : idsXaServer).path(idsDiscArtServer == null ? "-1" : idsDiscArtServer).queryParam("cType", "desktop").type(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON).delete(ClientResponse.class);
			int status = cr.getStatus();
			
			if (status == Status.OK.getStatusCode()) {
				return;
			} else {
				String msg = "";
				String jsonEntity = cr.getEntity(String.class);
				if(jsonEntity.contains("!.bresp@&")){
					msg = norsatro.cloud.NorsaTroJSONJAXBConverter.fromJson(jsonEntity, BackupResponse.class).getText();
				}else
					msg = jsonEntity;
				throw new Exception(msg);
			}
		}
    }
	
	/**
	 * Uses the same deldetails endpoint as deleteDetails, but ends the path with "1" or "0" from
	 * delOpForBonCasa instead of two id lists.
	 */
	public void deleteDetailsForOperation(String cif, String user, String pass, String ukey, int docServerId, String entityPath, String clientKey, int localId, boolean delOpForBonCasa) throws Exception{

		synchronized (webResource) {
			webResource.removeFilter(authFilter);  
			authFilter = new HTTPCustomDigestAuthFilter(user, ukey);  
			webResource.addFilter(authFilter);
			
			// The flag is sent as a path segment, not as a query parameter.
			ClientResponse cr = webResource.path(entityPath).path("/backup").path("deldetails").path(cif).path(clientKey).path(String.valueOf(localId)).path(String.valueOf(docServerId)).path(delOpForBonCasa ? "1" : "0").queryParam("cType", "desktop").type(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON).delete(ClientResponse.class);
			int status = cr.getStatus();
			
			if (status == Status.OK.getStatusCode()) {
				return;
			} else {
				String msg = "";
				String jsonEntity = cr.getEntity(String.class);
				if(jsonEntity.contains("!.bresp@&")){
					msg = norsatro.cloud.NorsaTroJSONJAXBConverter.fromJson(jsonEntity, BackupResponse.class).getText();
				}else
					msg = jsonEntity;
				throw new Exception(msg);
			}
		}
    }
	
	/**
	 * Sends a DELETE to the markdel path with the table name, server id and three id lists. Unlike
	 * deleteDetails, no default is applied to any of the lists.
	 */
	public void markDeleted(String cif, String user, String pass, String ukey, int docServerId, String entityPath, String clientKey, String entityTableName, String cashOpIdsServer, String idsXaServer, String idsDiscArtServer) throws Exception{
		
		synchronized (webResource) {
			webResource.removeFilter(authFilter);  
			authFilter = new HTTPCustomDigestAuthFilter(user, ukey);  
			webResource.addFilter(authFilter);
			
			// The three lists are passed as they arrive, in this order: cash operations, xa,
			// discount articles.
			ClientResponse cr = webResource.path(entityPath).path("/backup").path("markdel").path(cif).path(clientKey).path(entityTableName).path(String.valueOf(docServerId)).path(cashOpIdsServer).path(idsXaServer).path(idsDiscArtServer).queryParam("cType", "desktop").type(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON).delete(ClientResponse.class);
			int status = cr.getStatus();
			
			if (status == Status.OK.getStatusCode()) {
				return;
			} else {
				String msg = "";
				String jsonEntity = cr.getEntity(String.class);
				if(jsonEntity.contains("!.bresp@&")){
					msg = norsatro.cloud.NorsaTroJSONJAXBConverter.fromJson(jsonEntity, BackupResponse.class).getText();
				}else
					msg = jsonEntity;
				throw new Exception(msg);
			}
		}	
	}
	
	/**
	 * Sends an HTTP DELETE to the markmod path, as markDeleted does, with the table name and the
	 * server id of the document.
	 */
	public void markModified(String cif, String user, String pass, String ukey, int docServerId, String entityPath, String clientKey, String entityTableName) throws Exception{
		
		synchronized (webResource) {
			webResource.removeFilter(authFilter);  
			authFilter = new HTTPCustomDigestAuthFilter(user, ukey);  
			webResource.addFilter(authFilter);
			
			// Returns normally only on 200.
			ClientResponse cr = webResource.path(entityPath).path("/backup").path("markmod").path(cif).path(clientKey).path(entityTableName).path(String.valueOf(docServerId)).queryParam("cType", "desktop").type(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON).delete(ClientResponse.class);
			int status = cr.getStatus();
			
			if (status == Status.OK.getStatusCode()) {
				return;
			} else {
				String msg = "";
				String jsonEntity = cr.getEntity(String.class);
				if(jsonEntity.contains("!.bresp@&")){
					msg = norsatro.cloud.NorsaTroJSONJAXBConverter.fromJson(jsonEntity, BackupResponse.class).getText();
				}else
					msg = jsonEntity;
				throw new Exception(msg);
			}
		}	
	}
	
	/**
	 * Sends a GET to isXaIdToFollow, with the server id and two flags sent as "true" or "false"
	 * path segments. It returns the text field of the BackupResponse without interpreting it.
	 */
	public  String getXaIdToFollow(String cif, String user, String pass, String ukey, int serverId, String entityPath, String clientKey, String entityTableName, boolean insertXa, boolean updateSeries) throws Exception{
		
		synchronized (webResource) {
			webResource.removeFilter(authFilter);  
			authFilter = new HTTPCustomDigestAuthFilter(user, ukey);  
			webResource.addFilter(authFilter);
			
			// The booleans are turned into literal text segments, in this order: insertXa, then
			// updateSeries.
			ClientResponse cr = webResource.path(entityPath).path("/backup").path("isXaIdToFollow").path(cif).path(clientKey).path(String.valueOf(serverId)).path(insertXa ? "true" : "false").path(updateSeries ? "true" : "false").queryParam("cType", "desktop").type(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON).get(ClientResponse.class);
			int status = cr.getStatus();
			
			if (status == Status.OK.getStatusCode()) {
				BackupResponse resp = cr.getEntity(BackupResponse.class);
				return resp.getText();
			} else {
				String msg = "";
				String jsonEntity = cr.getEntity(String.class);
				if(jsonEntity.contains("!.bresp@&")){
					msg = norsatro.cloud.NorsaTroJSONJAXBConverter.fromJson(jsonEntity, BackupResponse.class).getText();
				}else
					msg = jsonEntity;
				throw new Exception(msg);
			}
		}
    }
	
	/**
	 * Returns true only when the text of the answer is exactly "true". Any other text counts as
	 * false.
	 */
	public boolean checkDocExists(String cif, String user, String pass, String ukey, int serverDbId, String entityPath, String clientKey, String entityTableName) throws Exception{

		synchronized (webResource) {
			
			webResource.removeFilter(authFilter);  
			authFilter = new HTTPCustomDigestAuthFilter(user, ukey);  
			webResource.addFilter(authFilter);
			
			ClientResponse cr = webResource.path(entityPath).path("/backup").path("checkDocExists").path(cif).path(clientKey).path(String.valueOf(serverDbId)).queryParam("cType", "desktop").type(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON).get(ClientResponse.class);
			int status = cr.getStatus();
			
			if (status == Status.OK.getStatusCode()) {
				BackupResponse resp = cr.getEntity(BackupResponse.class);
				// The comparison is exact and case-sensitive.
				return resp.getText().equals("true");
			} else {
				String msg = "";
				String jsonEntity = cr.getEntity(String.class);
				if(jsonEntity.contains("!.bresp@&")){
					msg = norsatro.cloud.NorsaTroJSONJAXBConverter.fromJson(jsonEntity, BackupResponse.class).getText();
				}else
					msg = jsonEntity;
				throw new Exception(msg);
			}
		}
    }
	
	/**
	 * notify wakes only one thread waiting on the class monitor. A call made while run is not
	 * waiting is not remembered, so run then waits the full interval.
	 */
	public void wakeSyncThread() {
		synchronized (BackupThread.class) {
			// Must be called while holding the same monitor that run waits on, which the
			// synchronized block provides.
			BackupThread.class.notify();
		}	
	}
	
	

	/**
	 * @return the refreshCompanies
	 */
	public boolean isRefreshCompanies() {
		return refreshCompanies;
	}
	/**
	 * @param refreshCompanies the refreshCompanies to set
	 */
	public void setRefreshCompanies(boolean refreshCompanies) {
		// run reads the flag only at the start of a pass, after its wait, so setting it takes
		// effect on the next pass.
		this.refreshCompanies = refreshCompanies;
	}
	
	/**
	 * Scans every AWT window of this process and returns true as soon as it finds one that is
	 * showing, is a Dialog and is modal. It returns false otherwise.
	 */
	public static boolean isModalDialogShowing() {
		// A window that is not showing is ignored even if it is a modal dialog.
		Window[] windows = Window.getWindows();
		if (windows != null) {
	        for (Window w : windows) {
	            if (w.isShowing() && w instanceof Dialog) {
	            	
	                if (((Dialog) w).isModal()) {
	                    return true;
	                }
	            }
	        }
		}
        return false;
    }
	
	/**
	 * Sends a PUT to entityPath/backup/doneSync/cif. It returns true on 200 and otherwise throws
	 * an exception whose message starts with "Eroare: " followed by the status and the server's
	 * text, so it never returns false.
	 */
	public boolean markSyncDone(String cif, String user, String pass, String ukey, String entityPath) throws Exception{
		
		synchronized (webResource) {
			webResource.removeFilter(authFilter);  
			authFilter = new HTTPCustomDigestAuthFilter(user, ukey);  
			webResource.addFilter(authFilter);
			// The PUT has no body; the cif travels in the path.
			ClientResponse cr = webResource.path(entityPath).path("/backup").path("doneSync").path(cif).queryParam("cType", "desktop").type(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON).put(ClientResponse.class);	
			int status = cr.getStatus();
			
			if (status == Status.OK.getStatusCode()) {
				return true;
			} else {
				String msg = "";
				String jsonEntity = cr.getEntity(String.class);
				if(jsonEntity.contains("!.bresp@&")){
					msg = norsatro.cloud.NorsaTroJSONJAXBConverter.fromJson(jsonEntity, BackupResponse.class).getText();
				}else
					msg = jsonEntity;
				throw new Exception("Eroare: " + status +" " + msg);
			}
		}
		
    }
	
	/**
	 * Online-mode create. It sets the cif on the entity, sends the entity as JSON with the
	 * operating system name as os, and returns the OnlineResponse. Errors are read through the
	 * OnlineResponse marker and its error text.
	 */
	public OnlineResponse postOnlineEntity(EntityProperties entity, String cif, String user, String pass, String ukey, String path) throws Exception{
		
		synchronized (webResource) {
			entity.setCompanyCif(cif);
			
			webResource.removeFilter(authFilter);  
			authFilter = new HTTPCustomDigestAuthFilter(user, ukey);  
			webResource.addFilter(authFilter);
		
			String entityString = NorsaTroJSONJAXBConverter.toJson(entity);
			
			// The os query parameter comes from the JVM's os.name property.
			ClientResponse cr = webResource.path(path).path(onlineDesktopPath).queryParam("os", System.getProperty("os.name")).type(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON).post(ClientResponse.class, entityString);
			
			int status = cr.getStatus();
			
			if (status == Status.OK.getStatusCode()) {
				return cr.getEntity(OnlineResponse.class);
			} else {
				String msg = "";
				String jsonEntity = cr.getEntity(String.class);
				// Online-mode calls use their own error marker and read errorText instead of text.
				if(jsonEntity.contains("!.oresp@&")){
					msg = norsatro.cloud.NorsaTroJSONJAXBConverter.fromJson(jsonEntity, OnlineResponse.class).getErrorText();
				}else
					msg = jsonEntity;
				throw new Exception(msg);
			}
		}		
    }
	
	/**
	 * Same as postOnlineEntity, but posts to the batch path under onlineDesktopPath and sends no
	 * os parameter.
	 */
	public OnlineResponse postOnlineEntities(EntityProperties entity, String cif, String user, String pass, String ukey, String path) throws Exception{
		
		synchronized (webResource) {
			entity.setCompanyCif(cif);
			
			webResource.removeFilter(authFilter);  
			authFilter = new HTTPCustomDigestAuthFilter(user, ukey);  
			webResource.addFilter(authFilter);
		
			String entityString = NorsaTroJSONJAXBConverter.toJson(entity);
			
			// multiBatchPath has the same value as multiPath.
			ClientResponse cr = webResource.path(path).path(onlineDesktopPath).path(multiBatchPath).type(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON).post(ClientResponse.class, entityString);
			
			int status = cr.getStatus();
			
			if (status == Status.OK.getStatusCode()) {
				return cr.getEntity(OnlineResponse.class);
			} else {
				String msg = "";
				String jsonEntity = cr.getEntity(String.class);
				if(jsonEntity.contains("!.oresp@&")){
					msg = norsatro.cloud.NorsaTroJSONJAXBConverter.fromJson(jsonEntity, OnlineResponse.class).getErrorText();
				}else
					msg = jsonEntity;
				throw new Exception(msg);
			}
		}		
    }
	
	/**
	 * Imports an entity through the import path. On 200 the answer is read as
	 * OnlineResponseImportDesktop, while errors are still read as OnlineResponse.
	 */
	public OnlineResponseImportDesktop importOnlineEntity(EntityProperties entity, String cif, String user, String pass, String ukey, String path) throws Exception{
	
		synchronized (webResource) {
			entity.setCompanyCif(cif);
			
			webResource.removeFilter(authFilter);  
			authFilter = new HTTPCustomDigestAuthFilter(user, ukey);  
			webResource.addFilter(authFilter);
		
			String entityString = NorsaTroJSONJAXBConverter.toJson(entity);
			
			ClientResponse cr = webResource.path(path).path(onlineDesktopPath).path(importPath).type(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON).post(ClientResponse.class, entityString);
			
			int status = cr.getStatus();
			
			if (status == Status.OK.getStatusCode()) {
				// The success type differs from the error type read below.
				return cr.getEntity(OnlineResponseImportDesktop.class);
			} else {
				String msg = "";
				String jsonEntity = cr.getEntity(String.class);
				if(jsonEntity.contains("!.oresp@&")){
					msg = norsatro.cloud.NorsaTroJSONJAXBConverter.fromJson(jsonEntity, OnlineResponse.class).getErrorText();
				}else
					msg = jsonEntity;
				throw new Exception(msg);
			}
		}		
    }
	
	/**
	 * Online-mode update. It sends the JSON entity with PUT to path plus onlineDesktopPath,
	 * together with the os parameter.
	 */
	public OnlineResponse updateOnlineEntity(EntityProperties entity, String cif, String user, String pass, String ukey, String path) throws Exception{
		synchronized (webResource) {
			entity.setCompanyCif(cif);
			webResource.removeFilter(authFilter);  
			authFilter = new HTTPCustomDigestAuthFilter(user, ukey);  
			webResource.addFilter(authFilter);
			String entityString = NorsaTroJSONJAXBConverter.toJson(entity);
			ClientResponse cr = webResource.path(path).path(onlineDesktopPath).queryParam("os", System.getProperty("os.name")).type(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON).put(ClientResponse.class, entityString);
			
			
			int status = cr.getStatus();
			
			if (status == Status.OK.getStatusCode()) {
				return cr.getEntity(OnlineResponse.class);
			} else {
				String msg = "";
				String jsonEntity = cr.getEntity(String.class);
				if(jsonEntity.contains("!.oresp@&")){
					msg = norsatro.cloud.NorsaTroJSONJAXBConverter.fromJson(jsonEntity, OnlineResponse.class).getErrorText();
				}else
					msg = jsonEntity;
				throw new Exception(msg);
			}
		}		
    }
	
	/**
	 * Same request as updateOnlineEntity, but authenticates with HTTP basic using user and pass
	 * and sends no os parameter. The basic filter stays attached until the next swap.
	 */
	public OnlineResponse updateOnlineEntityBasicAuth(EntityProperties entity, String cif, String user, String pass, String path) throws Exception{
		synchronized (webResource) {
			
		entity.setCompanyCif(cif);
		
		webResource.removeFilter(authFilter);  
		// Basic credentials here replace the digest filter that the other helpers build from user
		// and ukey.
		authFilter = new HTTPBasicAuthFilter(user, pass);  
		webResource.addFilter(authFilter);	
		
		String entityString = NorsaTroJSONJAXBConverter.toJson(entity);
		
		// Sent with PUT to the same path as updateOnlineEntity.
		ClientResponse cr = webResource.path(path).path(onlineDesktopPath).type(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON).put(ClientResponse.class, entityString);
		
		
		int status = cr.getStatus();
		
		if (status == Status.OK.getStatusCode()) {
			return cr.getEntity(OnlineResponse.class);
		} else {
			String msg = "";
			String jsonEntity = cr.getEntity(String.class);
			if(jsonEntity.contains("!.oresp@&")){
				msg = norsatro.cloud.NorsaTroJSONJAXBConverter.fromJson(jsonEntity, OnlineResponse.class).getErrorText();
			}else
				msg = jsonEntity;
			throw new Exception(msg);
		}
		}
    }
	
	/**
	 * Same as updateOnlineEntity with one extra path segment, updateAt, placed after
	 * onlineDesktopPath.
	 */
	public OnlineResponse updateOnlineEntityAt(EntityProperties entity, String cif, String user, String pass, String ukey, String path, String updateAt) throws Exception{
		
		synchronized (webResource) {
			entity.setCompanyCif(cif);
			
			webResource.removeFilter(authFilter);  
			authFilter = new HTTPCustomDigestAuthFilter(user, ukey);  
			webResource.addFilter(authFilter);
		
			String entityString = NorsaTroJSONJAXBConverter.toJson(entity);
			
			// The os parameter is included, as in updateOnlineEntity.
			ClientResponse cr = webResource.path(path).path(onlineDesktopPath).path(updateAt).queryParam("os", System.getProperty("os.name")).type(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON).put(ClientResponse.class, entityString);
			
			int status = cr.getStatus();
			
			if (status == Status.OK.getStatusCode()) {
				return cr.getEntity(OnlineResponse.class);
			} else {
				String msg = "";
				String jsonEntity = cr.getEntity(String.class);
				if(jsonEntity.contains("!.oresp@&")){
					msg = norsatro.cloud.NorsaTroJSONJAXBConverter.fromJson(jsonEntity, OnlineResponse.class).getErrorText();
				}else
					msg = jsonEntity;
				throw new Exception(msg);
			}
		}		
    }
	
	/**
	 * Online-mode delete. The cif and id form the first two path segments, and each extra id is
	 * appended in order through toString. For example, cif "C1", id 42 and ids (7, "a") give
	 * path/online/desktop/C1/42/7/a.
	 */
	public OnlineResponse deleteOnlineEntity(String cif, int id, String user, String pass, String ukey, String path, String cVersion, String clientKey, int syncCount, Object ... ids) throws Exception{
		
		synchronized (webResource) {
			webResource.removeFilter(authFilter);  
			authFilter = new HTTPCustomDigestAuthFilter(user, ukey);  
			webResource.addFilter(authFilter);
			// A new WebResource is built from the shared one, so appending segments in the loop
			// does not change webResource itself.
			WebResource wr = webResource.path(path).path(onlineDesktopPath).path(cif).path(String.valueOf(id));
			// Each extra id must not be null, because its toString value becomes a path segment.
			for (Object object : ids) {
				wr = wr.path(object.toString());
			}
			ClientResponse cr = wr.queryParam("cVer", cVersion).queryParam("k", clientKey).queryParam("sc", String.valueOf(syncCount)).queryParam("cType", "desktop").queryParam("os", System.getProperty("os.name")).type(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON).delete(ClientResponse.class);
			int status = cr.getStatus();
			
			if (status == Status.OK.getStatusCode()) {
				return cr.getEntity(OnlineResponse.class);
			} else {
				String msg = "";
				String jsonEntity = cr.getEntity(String.class);
				if(jsonEntity.contains("!.oresp@&")){
					msg = norsatro.cloud.NorsaTroJSONJAXBConverter.fromJson(jsonEntity, OnlineResponse.class).getErrorText();
				}else
					msg = jsonEntity;
				throw new Exception( msg);
			}
		}
    }
	
	/**
	 * Online-mode cancel. It sends the JSON entity with PUT to the cancel path, together with the
	 * os parameter.
	 */
	public OnlineResponse cancelOnlineEntity(EntityProperties entity, String cif, String user, String pass, String ukey, String path) throws Exception{
		synchronized (webResource) {
			entity.setCompanyCif(cif);
			
			webResource.removeFilter(authFilter);  
			authFilter = new HTTPCustomDigestAuthFilter(user, ukey);  
			webResource.addFilter(authFilter);
		
			String entityString = NorsaTroJSONJAXBConverter.toJson(entity);
			
			// The operation is chosen by the cancel segment, not by the HTTP verb.
			ClientResponse cr = webResource.path(path).path(onlineDesktopPath).path("cancel").queryParam("os", System.getProperty("os.name")).type(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON).put(ClientResponse.class, entityString);
			
			int status = cr.getStatus();
			
			if (status == Status.OK.getStatusCode()) {
				return cr.getEntity(OnlineResponse.class);
			} else {
				String msg = "";
				String jsonEntity = cr.getEntity(String.class);
				if(jsonEntity.contains("!.oresp@&")){
					msg = norsatro.cloud.NorsaTroJSONJAXBConverter.fromJson(jsonEntity, OnlineResponse.class).getErrorText();
				}else
					msg = jsonEntity;
				throw new Exception(msg);
			}
		}		
    }
	
	/**
	 * Uploads the local file at path as the raw body. fileName names it on the server under the
	 * serviciu segment and cif.
	 */
	public  OnlineResponse uploadOnlineFile(String fileName, String path, String cif, String user, String pass, String ukey, String serviciu) throws Exception{
		
		synchronized (webResource) {
			File imgFile = new File (path);
			// Throws before any request is sent when the local file does not exist.
			if(!imgFile.exists()) throw new Exception("Imaginea nu a fost gasita.");

			
			// The file is read as a stream and sent as the body.
			InputStream is = new FileInputStream (path);
			webResource.removeFilter(authFilter);  
			authFilter = new HTTPCustomDigestAuthFilter(user, ukey);  
			webResource.addFilter(authFilter);
			
			// Sent as application/octet-stream with only the client type in the query.
			ClientResponse cr = webResource.path(PathToEntities.filePath).path(onlineDesktopPath).path(serviciu).path(cif).path(fileName).queryParam("cType", "desktop").type(MediaType.APPLICATION_OCTET_STREAM).post(ClientResponse.class, is);
			
			
			int status = cr.getStatus();
			
			if (status == Status.OK.getStatusCode()) {
				OnlineResponse br = cr.getEntity(OnlineResponse.class);
				return br;
			
			} else {
				String msg = "";
				String jsonEntity = cr.getEntity(String.class);
				if(jsonEntity.contains("!.oresp@&")){
					msg = norsatro.cloud.NorsaTroJSONJAXBConverter.fromJson(jsonEntity, OnlineResponse.class).getErrorText();
				}else
					msg = jsonEntity;
				throw new Exception(msg);
				
			} 
		}
		
    }
	
	/**
	 * Posts the FileToDownload descriptor, with the cif set, and returns the response body read by
	 * the client as a File.
	 */
	public  File downloadFile(FileToDownload file, String cif, String user, String pass, String ukey, String serviciu) throws Exception{
		
		
		File resp;
		synchronized (webResource) {
			// Mutates the caller's descriptor before it is sent.
			file.setCompanyCif(cif);
			
			webResource.removeFilter(authFilter);  
			authFilter = new HTTPCustomDigestAuthFilter(user, ukey);  
			webResource.addFilter(authFilter);
		
			// No Content-Type is set on this request. Only octet-stream is accepted in the answer.
			ClientResponse cr = webResource.path(serviciu).path(onlineDesktopPath).accept(MediaType.APPLICATION_OCTET_STREAM).post(ClientResponse.class, file);
			
			int status = cr.getStatus();
			
			if (status == Status.OK.getStatusCode()) {
				// The returned File is produced by the client library from the response body.
				resp = cr.getEntity(File.class);
				return resp;
			} else {
				String msg = "";
				String jsonEntity = cr.getEntity(String.class);
				if(jsonEntity.contains("!.oresp@&")){
					msg = norsatro.cloud.NorsaTroJSONJAXBConverter.fromJson(jsonEntity, OnlineResponse.class).getErrorText();
				}else
					msg = jsonEntity;
				throw new Exception(msg);
			}
		}		
    }
	
	/**
	 * Logs a user in without touching the auth filter. The credentials travel as query parameters,
	 * with the password URL-encoded as UTF-8.
	 */
	public  AuthUserComplete authenticateUser(String cif, String cVer, String u, String p) throws Exception{	
		
		
		synchronized (webResource) {
			// The filter currently attached to webResource is not swapped for this request, so it
			// is sent with that filter.
			ClientResponse cr = webResource.path(PathToEntities.authUserPath).path(onlineDesktopPath).queryParam("companyCif", cif).queryParam("version", cVer).queryParam("cType", "desktop").queryParam("u", u).queryParam("p", URLEncoder.encode(p, "UTF-8")).type(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON).get(ClientResponse.class);
			
			AuthUserComplete authUser = null;
			
			int status = cr.getStatus();
			if (status != Status.OK.getStatusCode()){
				// A 401 answer without the OnlineResponse marker gets a fixed message asking the
				// user to check email or password. Other error statuses use the body as it is.
				if(status == Status.UNAUTHORIZED.getStatusCode()){
					String msg = "";
					String jsonEntity = cr.getEntity(String.class);
					if(jsonEntity.contains("!.oresp@&")){
						msg = norsatro.cloud.NorsaTroJSONJAXBConverter.fromJson(jsonEntity, OnlineResponse.class).getErrorText();
					}else
						msg = "Eroare conectare. Verificati emailul sau parola.";
					throw new Exception(msg);
				}
				
				String msg = "";
				String jsonEntity = cr.getEntity(String.class);
				if(jsonEntity.contains("!.oresp@&")){
					msg = norsatro.cloud.NorsaTroJSONJAXBConverter.fromJson(jsonEntity, OnlineResponse.class).getErrorText();
				}else
					msg = jsonEntity;
				throw new Exception(msg);
			}
				
			
			
			
			authUser = cr.getEntity(AuthUserComplete.class);
			
			
			// An OK answer whose body reads as null is also treated as a failure.
			if(authUser == null){								
				throw new Exception("Serverul nu a returnat un raspuns valid.");
			}
			return authUser;
			
		}
    }
	
	/**
	 * Mobile variant. It sets the VAT code on the entity and posts it as JSON to path/mobile.
	 */
	public MobileResponse sendMobileEntity(EntityMobileProperties entity, String cif, String user, String pass, String ukey, String path) throws Exception{
	
		synchronized (webResource) {
			entity.setCompanyVatCode(cif);
			
			webResource.removeFilter(authFilter);  
			// The old filter is removed first, and the new one is added only after serialising.
			// Both steps happen under the lock, so no request runs in between.
			authFilter = new HTTPCustomDigestAuthFilter(user, ukey);
		
			String entityString = NorsaTroJSONJAXBConverter.toJson(entity);
			
			// Attached just before the request that needs it.
			webResource.addFilter(authFilter);
			ClientResponse cr = webResource.path(path).path("/mobile").type(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON).post(ClientResponse.class, entityString);
			
			int status = cr.getStatus();
			
			if (status == Status.OK.getStatusCode()) {
				return cr.getEntity(MobileResponse.class);
			} else {
				String msg = "";
				String jsonEntity = cr.getEntity(String.class);
				if(jsonEntity.contains("!.oresp@&")){
					msg = norsatro.cloud.NorsaTroJSONJAXBConverter.fromJson(jsonEntity, OnlineResponse.class).getErrorText();
				}else
					msg = jsonEntity;
				throw new Exception(msg);
			}
		}		
    }
	
	/**
	 * Posts the entity as JSON to the deleteall path under onlineDesktopPath and returns the
	 * OnlineResponse.
	 */
	public OnlineResponse deleteAllOnlineEntities(EntityProperties entity, String cif, String user, String pass, String ukey, String path) throws Exception{
		
		synchronized (webResource) {
			entity.setCompanyCif(cif);
			
			webResource.removeFilter(authFilter);  
			authFilter = new HTTPCustomDigestAuthFilter(user, ukey);  
			webResource.addFilter(authFilter);
		
			String entityString = NorsaTroJSONJAXBConverter.toJson(entity);
			
			// Sent with POST and a JSON body rather than with DELETE.
			ClientResponse cr = webResource.path(path).path(onlineDesktopPath).path(deleteAllPath).type(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON).post(ClientResponse.class, entityString);
			
			int status = cr.getStatus();
			
			if (status == Status.OK.getStatusCode()) {
				return cr.getEntity(OnlineResponse.class);
			} else {
				String msg = "";
				String jsonEntity = cr.getEntity(String.class);
				if(jsonEntity.contains("!.oresp@&")){
					msg = norsatro.cloud.NorsaTroJSONJAXBConverter.fromJson(jsonEntity, OnlineResponse.class).getErrorText();
				}else
					msg = jsonEntity;
				throw new Exception(msg);
			}
		}		
    }
	
	/**
	 * Posts with no body to the extendtrial path, sending the cif as a query parameter. It returns
	 * the updated AuthUserComplete.
	 */
	public AuthUserComplete extendTrial(String cif, String user, String pass, String ukey, String path) throws Exception{
		
		synchronized (webResource) {
			
			
			webResource.removeFilter(authFilter);  
			authFilter = new HTTPCustomDigestAuthFilter(user, ukey);  
			webResource.addFilter(authFilter);
		
			
			// Only the cif travels in the query; the user is identified by the digest filter.
			ClientResponse cr = webResource.path(path).path(onlineDesktopPath).path("extendtrial").queryParam("cif", cif).type(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON).post(ClientResponse.class);
			
			int status = cr.getStatus();
			
			if (status == Status.OK.getStatusCode()) {
				return cr.getEntity(AuthUserComplete.class);
			} else {
				String msg = "";
				String jsonEntity = cr.getEntity(String.class);
				if(jsonEntity.contains("!.oresp@&")){
					msg = norsatro.cloud.NorsaTroJSONJAXBConverter.fromJson(jsonEntity, OnlineResponse.class).getErrorText();
				}else
					msg = jsonEntity;
				throw new Exception(msg);
			}
		}	
    }
	
	/**
	 * Posts to the given path with every value as a query parameter, password included.
	 */
	public  boolean sendMessage(String companyName, String cif, String u, String p, String message, String ukey, String path) throws Exception{	
		
		synchronized (webResource) {
			
			webResource.removeFilter(authFilter);  
			authFilter = new HTTPCustomDigestAuthFilter(u, ukey);  
			webResource.addFilter(authFilter);
			
			// All values, the message text included, travel in the query string. The request has
			// no body.
			ClientResponse cr = webResource.path(path).queryParam("companyName", companyName).queryParam("cif", cif).queryParam("username", u).queryParam("password", p).queryParam("text", message).type(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON).post(ClientResponse.class);
			
			int status = cr.getStatus();
			
			if (status == Status.OK.getStatusCode()) {
				return true;
			} 
			// Any non-200 answer returns false without reading the body, so no error text reaches
			// the caller.
			return false;
		}
    }
	
	/**
	 * Sends a PUT with no body to entityPath plus onlineDesktopPath plus path plus cif. The VAT
	 * ids, precision, flag and sync count travel as query parameters.
	 */
	public OnlineResponse convertVatPrices(String cif, String clientKey, String cVersion, int fromVatId, int toVatId, int precision, boolean changePrices, int syncCount, String user, String pass, String ukey, String entityPath, String path) throws Exception{	
		
		synchronized (webResource) {
		
			webResource.removeFilter(authFilter);  
			authFilter = new HTTPCustomDigestAuthFilter(user, ukey);  
			webResource.addFilter(authFilter);
			
			// changePrices is sent as "true" or "false", and the numbers are sent as their decimal
			// text.
			ClientResponse cr = webResource.path(entityPath).path(onlineDesktopPath).path(path).path(cif).queryParam("k", clientKey).queryParam("cVer", cVersion).queryParam("fromVatId", String.valueOf(fromVatId)).queryParam("toVatId", String.valueOf(toVatId)).queryParam("precision", String.valueOf(precision)).queryParam("changePrices", changePrices ? "true" : "false").queryParam("sc", String.valueOf(syncCount)).queryParam("cType", "desktop").queryParam("os", System.getProperty("os.name")).type(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON).put(ClientResponse.class);
			
			int status = cr.getStatus();
			
			if (status == Status.OK.getStatusCode()) {
				return cr.getEntity(OnlineResponse.class);
			} 
			
			String msg = "";
			String jsonEntity = cr.getEntity(String.class);
			if(jsonEntity.contains("!.oresp@&")){
				msg = norsatro.cloud.NorsaTroJSONJAXBConverter.fromJson(jsonEntity, OnlineResponse.class).getErrorText();
			}else
				msg = jsonEntity;
			throw new Exception(msg);
					
		}
    }
	
	/**
	 * Sends a GET to the checkseries path. serieId must not be null, because it is turned into
	 * text with toString.
	 */
	public OnlineResponse checkSeries(String cif, String cVer, Integer serieId, String user, String ukey, String path) throws Exception{	
		
		synchronized (webResource) {
		
			webResource.removeFilter(authFilter);  
			authFilter = new HTTPCustomDigestAuthFilter(user, ukey);  
			webResource.addFilter(authFilter);
			
			// The series id is sent as sid, together with the company cif and version.
			ClientResponse cr = webResource.path(path).path(onlineDesktopPath).path("checkseries").queryParam("companyCif", cif).queryParam("version", cVer).queryParam("cType", "desktop").queryParam("sid", serieId.toString()).type(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON).get(ClientResponse.class);
			
			int status = cr.getStatus();
			
			if (status == Status.OK.getStatusCode()) {
				OnlineResponse ol = cr.getEntity(OnlineResponse.class);
				return ol;
			} 
			
			String msg = "";
			String jsonEntity = cr.getEntity(String.class);
			if(jsonEntity.contains("!.oresp@&")){
				msg = norsatro.cloud.NorsaTroJSONJAXBConverter.fromJson(jsonEntity, OnlineResponse.class).getErrorText();
			}else
				msg = jsonEntity;
			throw new Exception(msg);
					
		}
    }
	
	/**
	 * Posts the request bean as XML and accepts JSON. An OK answer that cannot be read still
	 * returns, as an empty response with status 0. A non-OK answer throws SBException with the
	 * server's text.
	 */
	public GetCompanyReportLicenseInfoResponse getCompanyLicenseInfo(boolean cloudActive, String user, String ukey, String cVersion, String dKey) throws SBException, Exception{
		GetCompanyReportLicenseInfoResponse ol;
		synchronized (webResource) {
			
			webResource.removeFilter(authFilter);  
			authFilter = new HTTPCustomDigestAuthFilter(user, ukey);  
			webResource.addFilter(authFilter);
			
			GetCompanyReportLicenseInfoRequest grl = new GetCompanyReportLicenseInfoRequest();
			grl.setdKey(dKey);
			grl.setHasCloud(cloudActive);
			grl.setcVersion(cVersion);
			grl.setcType("desktop");
			
			
			// Sent under riscoServicePath to the companyReportStatus path.
			ClientResponse cr = webResource.path(PathToEntities.riscoServicePath).path("companyReportStatus").type(MediaType.APPLICATION_XML).accept(MediaType.APPLICATION_JSON).post(ClientResponse.class, grl);
			
			int status = cr.getStatus();
			
			if (status == Status.OK.getStatusCode()) {
				// A read failure is turned into a default response instead of an exception.
				try{
					ol = cr.getEntity(GetCompanyReportLicenseInfoResponse.class);
				}catch(Exception e){
					// Status 0 marks a response built locally rather than read from the server.
					ol = new GetCompanyReportLicenseInfoResponse();
					ol.setStatus(0);
				}
				return ol;
			} 
			
			
			String msg = "";
			String jsonEntity = cr.getEntity(String.class);
			if(jsonEntity.contains("!.oresp@&")){
				msg = norsatro.cloud.NorsaTroJSONJAXBConverter.fromJson(jsonEntity, OnlineResponse.class).getErrorText();
			}else
				msg = jsonEntity;
			// SBException is used only here, so a caller can catch it separately from the generic
			// Exception of the other helpers.
			throw new SBException(msg);
					
		}
		
    }
	
	/**
	 * Thrown by getCompanyLicenseInfo for a non-OK answer. Each constructor only passes its
	 * arguments on to Exception.
	 */
	public static class SBException extends Exception{
		public SBException() {
			super();
		}
		public SBException(String message,	Throwable cause) {
			super(message, cause);
		}
		public SBException(String message) {
			super(message);
		}
		public SBException(Throwable cause) {
			super(cause);
		}
	}
	
	/**
	 * Reduces a header value to a bare file name, or returns null when nothing usable is left.
	 */
	private static String attachmentFileName(String name) {
		// Cuts at the last "/" or "\", whichever comes later. When neither is present, the max is
		// -1 and the whole name is kept. For example, "a/b\c.pdf" gives "c.pdf".
		String n = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
		// An empty name, "." or ".." is refused, so the result can only name a file directly
		// inside pathToFile.
		if (n.isEmpty() || n.equals(".") || n.equals(".."))
			return null;
		return n;
	}
	
	/**
	 * Requests a company report and saves it under pathToFile, then returns the saved path. The
	 * file is named from the Content-Disposition header when that header yields a usable name, and
	 * otherwise gets the fixed default name.
	 */
	public  String downloadCompanyReport(boolean cloudActive, String user, String ukey, String cVersion, String companyReportCif, String dKey, String mail, String pathToFile) throws Exception{	
		InputStream resp;
		synchronized (webResource) {
			
			webResource.removeFilter(authFilter);  
			authFilter = new HTTPCustomDigestAuthFilter(user, ukey);  
			webResource.addFilter(authFilter);
			
			// The request bean carries the report's cif, the device key, the mail address, the
			// cloud flag, the version and the client type.
			GetCompanyReportRequest grl = new GetCompanyReportRequest();
			grl.setCompanyReportCif(companyReportCif);
			grl.setdKey(dKey);
			grl.setMail(mail);
			grl.setHasCloud(cloudActive);
			grl.setcVersion(cVersion);
			grl.setcType("desktop");
			
			
			
			// Both octet-stream and JSON are accepted, so an error answer can still be read as
			// text.
			ClientResponse cr = webResource.path(PathToEntities.riscoServicePath).path("companyReport").type(MediaType.APPLICATION_XML).accept(MediaType.APPLICATION_OCTET_STREAM).accept(MediaType.APPLICATION_JSON).post(ClientResponse.class, grl);
			
			
			int status = cr.getStatus();
			
			if (status == Status.OK.getStatusCode()) {
				resp = cr.getEntity(InputStream.class);
				
				// The headers are read before the body is copied.
				MultivaluedMap<String, String> hed = cr.getHeaders();
				
				// pathToFile is joined by plain concatenation, so it must already end with a
				// separator.
				String returnFile = pathToFile + "11111.pdf";
				
				// Only a key equal to "Content-Disposition" is inspected. When several values
				// match, the last usable one wins.
				for (String iterable_element : hed.keySet()) {
					if(iterable_element.equals("Content-Disposition")){
						List<String> li = hed.get(iterable_element);
						for (String string : li) {
							// Only values starting with "attachment; filename=" are used.
							if(string.startsWith("attachment; filename=")){
								// The prefix is stripped, colons become dashes, and the directory
								// part is dropped. For example, "attachment; filename=Raport
								// 12:30.pdf" gives "Raport 12-30.pdf".
								String name = attachmentFileName(string.replace("attachment; filename=", "").replace(":", "-"));
								if(name != null)
									returnFile = pathToFile + name;
							}
						}
					}
				}
				
				// The file is created when missing. A failed creation throws before anything is
				// written.
				File f = new File(returnFile);
				// An existing file is opened as it is, and FileOutputStream truncates it before
				// writing.
				if(!f.exists()){
					if(!f.createNewFile())
						throw new Exception("Fisierul " + returnFile + " nu a putut fi creat.");
				}
				// Opened only after the name is final, so the default name is used only when no
				// header gives a better one.
				OutputStream os = new FileOutputStream(f);
				// The copy runs in 4096-byte chunks until read returns -1.
				try{
				byte[] buffer = new byte[4096];
				int bytesRead;
				while ((bytesRead = resp.read(buffer)) != -1)
					os.write(buffer,0,bytesRead);
				}finally{
					// The output is closed first, and the input is closed in the inner finally
					// even if closing the output throws.
					try{
						os.close();
					}finally{
						resp.close();
					}
				}
				
				
				return returnFile;
			} 
			
			
			String msg = "";
			String jsonEntity = cr.getEntity(String.class);
			if(jsonEntity.contains("!.bresp@&")){
				msg = norsatro.cloud.NorsaTroJSONJAXBConverter.fromJson(jsonEntity, BackupResponse.class).getText();
			}else
				msg = jsonEntity;
			throw new Exception(msg);
					
		}
		
    }
	
	
	/**
	 * Same download and naming as downloadCompanyReport, for a stored report chosen by
	 * histReportId.
	 */
	public  String downloadHistoricalReport(boolean cloudActive, String user, String ukey, String cVersion, String dKey, String pathToFile, int histReportId) throws Exception{	
		InputStream resp;
		synchronized (webResource) {
			
			webResource.removeFilter(authFilter);  
			authFilter = new HTTPCustomDigestAuthFilter(user, ukey);  
			webResource.addFilter(authFilter);
			
			GetCompanyReportHistoricalRequest grl = new GetCompanyReportHistoricalRequest();
			grl.setdKey(dKey);
			grl.setHistoricalReportId(histReportId);
			grl.setHasCloud(cloudActive);
			grl.setcVersion(cVersion);
			grl.setcType("desktop");
			
			// Posts the historical request bean as XML to the companyReportHistorical path.
			ClientResponse cr = webResource.path(PathToEntities.riscoServicePath).path("companyReportHistorical").type(MediaType.APPLICATION_XML).accept(MediaType.APPLICATION_OCTET_STREAM).accept(MediaType.APPLICATION_JSON).post(ClientResponse.class, grl);
			
			int status = cr.getStatus();
			
			if (status == Status.OK.getStatusCode()) {
				resp = cr.getEntity(InputStream.class);
				
				MultivaluedMap<String, String> hed = cr.getHeaders();
				
				// Same default name and header rule as in downloadCompanyReport.
				String returnFile = pathToFile + "11111.pdf";
				
				for (String iterable_element : hed.keySet()) {
					if(iterable_element.equals("Content-Disposition")){
						List<String> li = hed.get(iterable_element);
						for (String string : li) {
							if(string.startsWith("attachment; filename=")){
								String name = attachmentFileName(string.replace("attachment; filename=", "").replace(":", "-"));
								if(name != null)
									returnFile = pathToFile + name;
							}
						}
					}
				}
				
				File f = new File(returnFile);
				if(!f.exists()){
					if(!f.createNewFile())
						throw new Exception("Fisierul " + returnFile + " nu a putut fi creat.");
				}
				// The copy and the closing of the streams happen in sequence after the file is
				// opened.
				OutputStream os = new FileOutputStream(f);

				byte[] buffer = new byte[4096];
				int bytesRead;
				while ((bytesRead = resp.read(buffer)) != -1)
					os.write(buffer,0,bytesRead);
				os.close();
				
				
				resp.close();
				
				
				return returnFile;
			} 
			
			
			String msg = "";
			String jsonEntity = cr.getEntity(String.class);
			if(jsonEntity.contains("!.bresp@&")){
				msg = norsatro.cloud.NorsaTroJSONJAXBConverter.fromJson(jsonEntity, BackupResponse.class).getText();
			}else
				msg = jsonEntity;
			throw new Exception(msg);
					
		}
		
    }
	

}
