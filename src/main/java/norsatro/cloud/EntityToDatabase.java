/*
 * Applies entity changes received from a sync server to the local company database, one entity at
 * a time, and reports back which local row each server change ended up on. processEntities walks
 * the received list and hands each entity to syncEntity, which opens a transaction, skips changes
 * already logged in tabele, and then inserts, updates, deletes, clears a table or stores a
 * downloaded file, depending on the operation letter. findLocalId, insertEntity and saveEntity do
 * the per-type SQL work, translating every referenced server id into a local id through the shared
 * tabele_ids map, so referenced entities must be synced before the entities that point at them.
 * When the local copy has diverged, the server version is saved as JSON in a conflict record
 * instead of being applied, and ConflictException is raised after commit.
 */
package norsatro.cloud;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.xml.bind.JAXBException;
import norsatro.Common;
import norsatro.cloud.backup.BackupNotification;
import norsatro.cloud.backup.Tabele;
import norsatro.cloud.online.OnlineNotification;
import norsatro.cloud.online.OnlineOperations;
import norsatro.cloud.online.OnlineResponse;
import norsatro.cloud.servicebeans.CoreCompanyconfig;
import norsatro.cloud.servicebeans.CoreCompanydetails;
import norsatro.cloud.servicebeans.CoreConfig;
import norsatro.cloud.servicebeans.CoreDocumentseries;
import norsatro.cloud.servicebeans.DocumentSeries;
import norsatro.cloud.servicebeans.DocumentsAviz;
import norsatro.cloud.servicebeans.DocumentsInvoice;
import norsatro.cloud.servicebeans.DocumentsProforma;
import norsatro.cloud.servicebeans.FileToDownload;
import norsatro.cloud.servicebeans.PaymentsPayment;
import norsatro.cloud.servicebeans.props.EntityProperties;
import norsatro.db.DBAccess;
import norsatro.util.SBObservable;
import norsatro.cloud.servicebeans.CoreAliasEmail;
import norsatro.cloud.servicebeans.CoreBankaccount;
import norsatro.cloud.servicebeans.CoreCashRegister;
import norsatro.cloud.servicebeans.CoreClient;
import norsatro.cloud.servicebeans.CoreCurrency;
import norsatro.cloud.servicebeans.CoreDecl394;
import norsatro.cloud.servicebeans.CoreDelegate;
import norsatro.cloud.servicebeans.CoreEmployee;
import norsatro.cloud.servicebeans.CoreError;
import norsatro.cloud.servicebeans.CoreGeneralvalues;
import norsatro.cloud.servicebeans.CoreIssuer;
import norsatro.cloud.servicebeans.CoreJournal;
import norsatro.cloud.servicebeans.CoreLanguage;
import norsatro.cloud.servicebeans.CoreProduct;
import norsatro.cloud.servicebeans.CoreQuestion;
import norsatro.cloud.servicebeans.CoreQuestionnaire;
import norsatro.cloud.servicebeans.CoreQuestionnairequestion;
import norsatro.cloud.servicebeans.CoreTip;
import norsatro.cloud.servicebeans.CoreTranslation;
import norsatro.cloud.servicebeans.CoreTranslationProduct;
import norsatro.cloud.servicebeans.CoreUser;
import norsatro.cloud.servicebeans.CoreVatcode;
import norsatro.cloud.servicebeans.DocumentsAvizinvoice;
import norsatro.cloud.servicebeans.DocumentsAvizproduct;
import norsatro.cloud.servicebeans.DocumentsCashoperations;
import norsatro.cloud.servicebeans.DocumentsColor;
import norsatro.cloud.servicebeans.DocumentsDiscountproduct;
import norsatro.cloud.servicebeans.DocumentsDocumentflags;
import norsatro.cloud.servicebeans.DocumentsInvoiceproduct;
import norsatro.cloud.servicebeans.DocumentsInvoicestorno;
import norsatro.cloud.servicebeans.DocumentsMentions;
import norsatro.cloud.servicebeans.DocumentsOperationtype;
import norsatro.cloud.servicebeans.DocumentsPaymenttype;
import norsatro.cloud.servicebeans.DocumentsProformainvoice;
import norsatro.cloud.servicebeans.DocumentsProformaproduct;
import norsatro.cloud.servicebeans.DocumentsStorno;
import norsatro.cloud.servicebeans.DocumentsType;
import norsatro.cloud.servicebeans.PaymentsFiscalReceipt;
import norsatro.cloud.servicebeans.PaymentsFiscalReceiptProduct;
import norsatro.cloud.servicebeans.PaymentsInvoicepayment;
import norsatro.db.OneIntegerResultSetHandler;

/**
 * Holds only static methods and nested types, so there is no instance state to share between
 * calls; the user and firma pair given to each public method is handed unchanged to
 * beginTransactionFor, to every statement and to the commit or rollback, so one syncEntity call
 * works on one company database throughout.
 */
public class EntityToDatabase {
	/**
	 * Thrown by syncEntity only after it has written a conflict row into tabele (conflict = 1)
	 * plus the server entity as JSON into tabele_entities and has committed that write; it carries
	 * no data, so callers learn of the conflict from its type alone and find the details in those
	 * two tables.
	 */
	public static class ConflictException extends Exception {}
	/**
	 * Thrown by processEntities when an element of the received list is not an EntityProperties;
	 * entities handled before it in the same list have already been committed and stay applied.
	 */
	public static class EntityUnknown extends Exception {}
	/**
	 * Thrown by getLocalTableName when an entity class has no table mapping; syncEntity calls it
	 * before opening its transaction, so this exception leaves nothing to roll back.
	 */
	public static class UnknownTable extends Exception {}

	/**
	 * Raised when an entity refers to a server id that has no row in tabele_ids for the expected
	 * table, which means the referenced entity has not been synced locally yet; the class name and
	 * server id identify the missing dependency, and inside syncEntity the whole transaction is
	 * rolled back.
	 */
	public static class UnknownTableId extends Exception {
		String serverClassName;
		int serverId;

		/**
		 * The message is built from both arguments at construction time, so a caller that only
		 * logs getMessage still sees which class and server id were missing; the setters below
		 * change the fields but not that message.
		 */
		public UnknownTableId(String className, int serverId) {
			super("Nu s-a gasit id-ul local pe pentru " + className + ", sid: " + serverId);
			serverClassName = className;
			this.serverId = serverId;
		}

		public String getServerClassName() {
			return serverClassName;
		}

		public void setServerClassName(String serverClassName) {
			this.serverClassName = serverClassName;
		}

		public int getServerId() {
			return serverId;
		}

		public void setServerId(int serverId) {
			this.serverId = serverId;
		}
	}
	
    /**
     * Result of getLastDocument: whether the document that owns a row has the highest number in
     * its series, plus that document's local id and table name; when no owning document is found,
     * id stays 0 and tableName stays "" while last is true.
     */
    public static class RetLastDoc {
        boolean last = false;
        int id = 0;
        String tableName = "";

        public RetLastDoc(boolean isLast, int id, String tableName) {
            this.last = isLast;
            this.id = id;
            this.tableName = tableName;
        }

        public boolean isLast() {
            return last;
        }

        public void setLast(boolean isLast) {
            this.last = isLast;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTableName() {
            return tableName;
        }

        public void setTableName(String tableName) {
            this.tableName = tableName;
        }
    }

	/**
	 * Returns the comma-joined "serverTableClientsId~localId" pairs that syncEntity produces for
	 * each element, in list order, and pushes notifications to the observable as it goes. Each
	 * element is synced and committed on its own, so an exception from a later element leaves
	 * earlier ones applied. Example: elements answered with "5~12," and "6~13," give "5~12,6~13".
	 */
	public static String processEntities(Collection<Object> list, String connectionUsername, String user, String firma, SBObservable observable) throws SQLException, ConflictException, IOException, JAXBException, EntityUnknown, UnknownTable, ParseException, UnknownTableId, Exception {
		// An empty list returns "" at once, without opening any transaction or notifying
		// observers.
		if (list.size() <= 0) {
			return "";
		}

		StringBuilder ret = new StringBuilder("");

		// Elements are processed strictly in list order, which matters because an entity can only
		// be inserted once every entity it references already has a tabele_ids row from an earlier
		// element or an earlier sync.
		for (Object object : list) {
			if (object instanceof EntityProperties) {
				EntityProperties entityProperties = (EntityProperties) object;

				// r is either "" (the operation letter matched no branch) or one pair ending in a
				// comma, so the builder ends with a comma whenever anything was appended.
				String r = syncEntity(entityProperties, connectionUsername, user, firma);
				ret.append(r);

				String operation = entityProperties.getTableOperation();
				// Detail notifications fire only for inserts and updates; deletes, table clears
				// and file downloads reach only the short notification further down.
				if (operation.equals("i") || operation.equals("u")) {
					// The company-details notice is raised only when the synced company equals the
					// firma key DBAccess currently holds, compared without regard to case, so
					// syncing another company's details does not raise it.
					if (object instanceof CoreCompanydetails && firma.equalsIgnoreCase(DBAccess.getFirmakey())) {
						observable.notifyObservers(new OnlineNotification(OnlineNotification.TYPE_COMPANY_DETAILS_CHANGED, "", firma, ""));
					}

					// getDescription returns "" for types it does not describe, and an empty text
					// means no BackupNotification is sent for this element.
					String notifyMessage = getDescription(entityProperties);
					if (!notifyMessage.isEmpty()) {
						observable.notifyObservers(new BackupNotification(BackupNotification.TYPE_DATA_RECEIVED, notifyMessage, firma));
					}
				}
				// Unlike the detail notice this runs for every operation letter, deletes included;
				// getShortDescription also returns "" for unlisted types, which suppresses the
				// OnlineNotification.
				String receivedData = getShortDescription(entityProperties);
				if (!receivedData.isEmpty()) {
					observable.notifyObservers(new OnlineNotification(OnlineNotification.TYPE_DATA_RECEIVED, "", firma, receivedData));
				}
			} else {
				// Throwing here stops the loop: elements before this one were already committed by
				// syncEntity, and the partial result string built so far is discarded with the
				// exception.
				throw new EntityUnknown();
			}
		}
		// Removes the trailing comma left by the last pair; "5~12,6~13," has length 10, is cut to
		// 9 and becomes "5~12,6~13". When nothing was appended the length is 0 and nothing is cut.
		int length = ret.length();
		if (length > 0) {
			ret.setLength(length - 1);
		}
		
		return ret.toString();
	}

	/**
	 * Applies one server change inside its own transaction and returns
	 * "serverTableClientsId~localId," for it, or "" when the operation letter matches no branch.
	 * The letters handled are i, u, d, x and the file letters s, b and l. A change already logged
	 * in tabele is answered from that log without being applied again. When the local data has
	 * diverged, the server entity is stored as a conflict, committed, and ConflictException is
	 * thrown; any other failure rolls back and is rethrown.
	 */
	public static String syncEntity(EntityProperties object, String connectionUsername, String user, String firma) throws ConflictException, JAXBException, ParseException, UnknownTableId, SQLException, UnknownTable, Exception {
		// Resolved before the transaction opens, so an UnknownTable from here propagates without
		// any begin or rollback; for FileToDownload the name is "", which is what the file
		// branches later log.
		String tableName = getLocalTableName(object);
		String ret = "";

		String operation = object.getTableOperation();
		try {
			// Every path after this line ends either in commitTransactionFor, normally at the end
			// or just before a ConflictException, or in rollbackTransactionFor inside one of the
			// catch blocks below.
			DBAccess.beginTransactionFor(user, firma);
			// Increments sync_c on every date_sbc row as part of the same transaction, so the
			// count is undone with a failed sync but kept for applied and for conflicted changes,
			// whose transactions are committed.
			DBAccess.executePreparedUpdate("UPDATE date_sbc SET sync_c = sync_c + 1", new Object[]{}, user, firma);
			// Replay check: a tabele row with the same confirmed server id, the same
			// server_table_clients_id and the same operation letter means this exact change was
			// processed before. Example: a server row 7 with clients id 30 already logged as local
			// row 12 returns "30~12," and nothing but the counter above is written again.
			String q = "SELECT tabela_id FROM tabele WHERE tabela_id_confirmat = ? AND server_table_clients_id = ? AND operatie = ?";
			ResultSet rs = DBAccess.executePreparedQuery(q, new Object[]{object.getServiceDbId(), object.getTableClientsServiceId(), operation}, user, firma);
			// Only the first matching log row is used; its tabela_id is the local id reported back
			// to the server.
			if (rs.next()) {
				ret = object.getTableClientsServiceId() + "~" + rs.getString("tabela_id") + ",";
			}
			rs.close();

			// The branches below run only when the replay check found nothing; otherwise ret
			// already holds the answer and the method goes straight to the commit.
			if (ret.isEmpty()) {
				// Insert: first try to match an existing local row by its natural key; only when
				// none matches is the server row inserted as a new local row.
				if (operation.equals("i")) {
					// findLocalId returns -1 when nothing matches and always for types that are
					// never matched by content; it can also throw UnknownTableId when an entity
					// used in its key is not mapped yet.
					int id = findLocalId(object, user, firma);
					// A positive id means a local row already carries the same natural key as the
					// incoming server row.
					if (id > 0) {
						// For document series, invoices, payments, avize and proforme an existing
						// local row with the same key is always a conflict, without any
						// field-by-field comparison.
						if (object instanceof CoreDocumentseries || object instanceof DocumentsInvoice || object instanceof PaymentsPayment ||
								object instanceof DocumentsAviz || object instanceof DocumentsProforma) {
							// The server version is serialized to JSON and stored in
							// tabele_entities beside the conflict row, which records operation i
							// and the local id the server row collided with.
							String s = NorsaTroJSONJAXBConverter.toJson(object);
							EntityToDatabase.insertEntityRecord(object.getServiceDbId(),
									object.getTableClientsServiceId(),
									"i", tableName, id, user, firma, s);
							// Committed before throwing so that the conflict record survives; the
							// ConflictException handler below deliberately does not roll back.
							DBAccess.commitTransactionFor(user, firma);
							throw new ConflictException();
						}
						// A positive diff from compareTable means the local row differs from the
						// server entity and is treated as a conflict; zero lets the server row
						// adopt the existing local row.
						int diff = CompareEntities.compareTable(tableName, id, object, operation, user, firma);
						// This second conflict path mirrors the one above, again committing the
						// record before the exception leaves the method.
						if (diff > 0) {
							String s = NorsaTroJSONJAXBConverter.toJson(object);
							EntityToDatabase.insertEntityRecord(object.getServiceDbId(),
									object.getTableClientsServiceId(),
									"i", tableName, id, user, firma, s);
							DBAccess.commitTransactionFor(user, firma);
							throw new ConflictException();
						}

						// Configuration rows are overwritten with the server values in place;
						// clientDbId is set first because saveEntity updates the row identified by
						// that id.
						if (object instanceof CoreConfig || object instanceof CoreCompanyconfig) {
							object.setClientDbId(id);
							saveEntity(object, user, firma);
						}

						// For a matched row the answer points at the existing local id rather than
						// at a new row.
						ret = object.getTableClientsServiceId() + "~" + id + ",";
						// Only the id mapping is written here, linking the server id to the
						// existing local row; no tabele log row is added on this branch.
						DBAccess.executePreparedUpdate("INSERT OR REPLACE INTO tabele_ids (tabela, tabela_id, tabela_id_confirmat) VALUES(?, ?, ?)",
								new Object[]{tableName, id, object.getServiceDbId()}, user, firma);
					} else {
						// The new row and its bookkeeping are written with Tabele triggers
						// switched off; they are switched back on once insertTableRecord has run.
						Tabele.setTriggersEnabled(false, user, firma);
						// insertEntity resolves every referenced server id to a local id before
						// inserting and returns the new local row id, or -1 for a type it does not
						// handle.
						int lastInsertId = EntityToDatabase.insertEntity(object, user, firma);
						// insertTableIds is true, so both the tabele log row and the tabele_ids
						// mapping for the new local row are written in one call.
						EntityToDatabase.insertTableRecord(object.getServiceDbId(),
								object.getTableClientsServiceId(),
								"i", tableName, lastInsertId, user, firma, true, "");
						Tabele.setTriggersEnabled(true, user, firma);
						// The answer carries the freshly assigned local id, for example "30~57,"
						// when the clients id is 30 and the insert produced row 57.
						ret = object.getTableClientsServiceId() + "~" + lastInsertId + ",";
						
						// A newly inserted document series is also fetched through
						// OnlineOperations; only a reply whose message is exactly "ok" adds it,
						// with its new local id and type, to the logged-in user's series. Any
						// other reply leaves the series in the database but not on the user.
						if (object instanceof CoreDocumentseries) {
							CoreDocumentseries docSeries = (CoreDocumentseries) object;
							OnlineResponse ol = OnlineOperations.fetchSeries(object.getServiceDbId(), PathToEntities.authUserPath,
									user, firma);
							if (ol.getMessage().compareTo("ok") == 0) {
								Common.getLoggedUser().addDocumentSeries(new DocumentSeries(lastInsertId, docSeries.getType()));
							}
						}
					}
				} else if (operation.equals("u")) {
					// Update: the local id comes only from the id map; with no mapping clientDbId
					// becomes 0, and the existence check further down then looks up rowid 0,
					// except for config rows handled next.
					q = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ?";
					ResultSet rsV = DBAccess.executePreparedQuery(q, new Object[]{tableName, object.getServiceDbId()}, user, firma);
					if (rsV.next()) {
						object.setClientDbId(rsV.getInt("tabela_id"));
					} else {
						object.setClientDbId(0);
					}
					rsV.close();

					// Config rows are located by their key instead of the id map, and a missing
					// row is inserted from the server entity, so an update for an unknown key
					// behaves like an insert.
					if (object instanceof CoreConfig) {
						boolean updateIds = false;
						// Records whether the map lacked this entity before clientDbId is
						// overwritten from the config table, so the mapping is added only when it
						// was missing.
						if (object.getClientDbId() <= 0) {
							updateIds = true;
						}
						CoreConfig cc = (CoreConfig) object;
						q = "SELECT id FROM config WHERE key = ? ";
						rs = DBAccess.executePreparedQuery(q, new Object[]{cc.getConfigKey()}, user, firma);
						// An existing row with the same key wins over whatever the id map said,
						// because clientDbId is replaced by that row's id.
						if (rs.next()) {
							object.setClientDbId(rs.getInt("id"));
						} else {
							InsertQuery.insertConfig(((CoreConfig) object), user, firma);
							// lastInsertId has to be read straight after insertConfig, before any
							// other statement inserts a row, or it would return the wrong id.
							object.setClientDbId(DBAccess.lastInsertId(user, firma));
						}
						rs.close();
						// Writes the mapping so later updates and deletes for this server row find
						// it through tabele_ids like any other entity.
						if (updateIds) {
							DBAccess.executePreparedUpdate("INSERT OR REPLACE INTO tabele_ids (tabela, tabela_id, tabela_id_confirmat) VALUES(?, ?, ?)",
									new Object[]{tableName, object.getClientDbId(), object.getServiceDbId()}, user, firma);
						}
					}
					// Same handling as for CoreConfig, keyed on config_company.key instead of
					// config.key.
					if (object instanceof CoreCompanyconfig) {
						boolean updateIds = false;
						if (object.getClientDbId() <= 0) {
							updateIds = true;
						}
						CoreCompanyconfig cc = (CoreCompanyconfig) object;
						q = "SELECT id FROM config_company WHERE key = ? ";
						rs = DBAccess.executePreparedQuery(q, new Object[]{cc.getConfigKey()}, user, firma);
						if (rs.next()) {
							object.setClientDbId(rs.getInt("id"));
						} else {
							// A missing company config row is created from the server entity and
							// its new id taken from lastInsertId, as for plain config above.
							InsertQuery.insertCompanyConfig(((CoreCompanyconfig) object), user, firma);
							object.setClientDbId(DBAccess.lastInsertId(user, firma));
						}
						rs.close();
						if (updateIds) {
							DBAccess.executePreparedUpdate("INSERT OR REPLACE INTO tabele_ids (tabela, tabela_id, tabela_id_confirmat) VALUES(?, ?, ?)",
									new Object[]{tableName, object.getClientDbId(), object.getServiceDbId()}, user, firma);
						}
					}
					// verif ca exista
					int id;
					// tableName is one of the fixed names returned by getLocalTableName and is
					// concatenated into the statement; only the row id is bound as a parameter.
					q = "SELECT rowid AS id FROM " + tableName + " WHERE rowid = ?";
					ResultSet rs1 = DBAccess.executePreparedQuery(q, new Object[]{object.getClientDbId()}, user, firma);
					// A mapped row that no longer exists locally cannot be updated, so the server
					// entity is stored as an update conflict under the resolved local id (0 when
					// unmapped) and the method ends with ConflictException.
					if (!rs1.next()) {
						String s = NorsaTroJSONJAXBConverter.toJson(object);
						EntityToDatabase.insertEntityRecord(object.getServiceDbId(),
								object.getTableClientsServiceId(),
								"u", tableName, object.getClientDbId(), user, firma, s);
						DBAccess.commitTransactionFor(user, firma);
						throw new ConflictException();
					}

					id = rs1.getInt("id");
					// modificari locale neconfirmate pe acelasi rand: se compara inainte de suprascriere

					q = "SELECT * FROM tabele WHERE tabela_id = ? AND tabela_id_confirmat < 0  AND tabela = ?";
					// Any tabele row for this local row and table with a negative
					// tabela_id_confirmat triggers the comparison below; without one, the server
					// values overwrite the local row directly.
					rsV = DBAccess.executePreparedQuery(q, new Object[]{id, tableName}, user, firma);
					if (rsV.next()) {
						rsV.close();
						int diff = 1;
						// For facturi, avize and proforme diff stays 1, so any pending local
						// change on such a document is a conflict; other tables conflict only when
						// compareTable actually finds a difference.
						if (!tableName.equals("facturi") && !tableName.equals("avize") && !tableName.equals("proforme")) {
							diff = CompareEntities.compareTable(tableName, id, object, operation, user, firma);
						}
						// Example: a client row with a pending local edit that compareTable
						// reports as identical gives diff 0 and is simply overwritten; the same
						// situation on an invoice always ends in a conflict.
						if (diff > 0) {
							String s = NorsaTroJSONJAXBConverter.toJson(object);
							EntityToDatabase.insertEntityRecord(object.getServiceDbId(), object.getTableClientsServiceId(),
									"u", tableName, id, user, firma, s);
							DBAccess.commitTransactionFor(user, firma);
							throw new ConflictException();
						}
					}
					rsV.close();

					// The server values are written over the row with triggers off; insertTableIds
					// is false because the mapping already exists, or was just added for config
					// rows.
					Tabele.setTriggersEnabled(false, user, firma);
					// saveEntity updates the row whose id is in clientDbId; the existence check
					// above confirmed that this row is present.
					EntityToDatabase.saveEntity(object, user, firma);
					EntityToDatabase.insertTableRecord(object.getServiceDbId(),
							object.getTableClientsServiceId(),
							"u", tableName, id, user, firma, false, "");
					Tabele.setTriggersEnabled(true, user, firma);
					// The answer uses the rowid read back from the table, which equals clientDbId.
					ret = object.getTableClientsServiceId() + "~" + id + ",";
					rs1.close();
				} else if (operation.equals("d")) {
					// Delete: the local id again comes only from the id map, and becomes 0 when
					// the server row was never mapped.
					q = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
					ResultSet rsV = DBAccess.executePreparedQuery(q, new Object[]{tableName, object.getServiceDbId()}, user, firma);
					if (rsV.next()) {
						object.setClientDbId(rsV.getInt("tabela_id"));
					} else {
						object.setClientDbId(0);
					}
					rsV.close();

					// delete decides whether the row is finally removed; foundRow records that it
					// exists and still has to pass the document checks further down.
					boolean delete = false;
					boolean foundRow = false;
					int id;
					q = "SELECT rowid AS id FROM " + tableName + " WHERE rowid = ?";
					ResultSet rs1 = DBAccess.executePreparedQuery(q, new Object[]{object.getClientDbId()}, user, firma);
					// When no row exists nothing is compared or removed, but the delete is still
					// logged below so the same change is recognized if it arrives again.
					if (rs1.next()) {
						foundRow = true;
						id = rs1.getInt("id");
						// modificari locale neconfirmate pe acelasi rand: se compara inainte de stergere
						q = "SELECT * FROM tabele WHERE tabela_id = ? AND tabela_id_confirmat < 0 AND operatie <> ?  AND tabela = ?";
						// Pending local deletes (operatie 'd') are excluded from this query, so a
						// row already deleted locally never counts as diverged; only pending
						// inserts or updates lead to the comparison.
						rsV = DBAccess.executePreparedQuery(q, new Object[]{object.getClientDbId(), "d", tableName}, user, firma);
						if (rsV.next()) {
							rsV.close();
							int diff = 1;
							// Same rule as for updates: documents conflict on any pending change,
							// other tables only on a difference reported by compareTable.
							if (!tableName.equals("facturi") && !tableName.equals("avize") && !tableName.equals("proforme")) {
								diff = CompareEntities.compareTable(tableName, id, object, operation, user, firma);
							}
							// The conflict record is stored with operation d and the mapped local
							// id, then committed before the exception leaves the method.
							if (diff > 0) {
								String s = NorsaTroJSONJAXBConverter.toJson(object);
								EntityToDatabase.insertEntityRecord(object.getServiceDbId(), object.getTableClientsServiceId(),
										"d", tableName, object.getClientDbId(), user, firma, s);
								DBAccess.commitTransactionFor(user, firma);
								throw new ConflictException();
							}
						}
						rsV.close();
					}
					rs1.close();
					Tabele.setTriggersEnabled(false, user, firma);

					// A facturi_articole line attached to a bonuri row but to no invoice (the LEFT
					// JOIN leaves f.factura_id null) is deleted straight away; clearing foundRow
					// skips the server and last-document checks below.
					if (foundRow && tableName.equals("facturi_articole")) {
						String q1 = "SELECT * FROM facturi_articole AS fa LEFT JOIN facturi AS f ON(f.factura_id = fa.factura_id) INNER JOIN bonuri AS b ON(b.bon_id = fa.bon_id) " +
								"WHERE fa.fa_id = ? AND f.factura_id IS NULL ";
						ResultSet rsBF = DBAccess.executePreparedQuery(q1, new Object[]{object.getClientDbId()}, user, firma);
						if (rsBF.next()) {
							delete = true;
							foundRow = false;
						}
						rsBF.close();
					}

					// Decision for an existing row: last in series and not on server deletes
					// unless the owning document has pending non-delete local changes; last and on
					// server deletes; not last and on server deletes; not last and not on server
					// raises a conflict for facturi, avize and incasari and keeps the row for
					// every other table.
					if (foundRow) {
						// verifyDocumentOnServer throws when the owning document has no confirmed
						// server id, which rolls the whole delete back; for tables it does not
						// check it returns true without asking the server.
						boolean existsDocServer = verifyDocumentOnServer(tableName, object.getClientDbId(), user, firma);
						// Example: invoices numbered 1 to 10 in one series; deleting a line of
						// invoice 10 gives last true, a line of invoice 7 gives last false.
						RetLastDoc retLastDoc = getLastDocument(tableName, object.getClientDbId(), user, firma);

						if (retLastDoc.isLast()) {
							if (!existsDocServer) {
								q = "SELECT * FROM tabele WHERE tabela_id = ? AND tabela_id_confirmat < 0 AND operatie <> ?  AND tabela = ?";
								// Looks for pending changes on the owning document, using the id
								// and table from retLastDoc, not on the row being deleted.
								rsV = DBAccess.executePreparedQuery(q, new Object[]{retLastDoc.getId(), "d", retLastDoc.getTableName()}, user, firma);
								if(rsV.next()){
									delete = false;
								}
								else{
									delete = true;
								}
								rsV.close();
							} else {
								// A last document that still exists on the server lets the
								// server's delete through without further checks.
								delete = true;
							}
						} else {
							// For a document that is not last, the server's confirmation that it
							// still exists is enough to accept the delete.
							if (existsDocServer) {
								delete = true;
							} else {
								// These tables report the refused delete as a conflict; the
								// conflict record is committed before the exception.
								if (tableName.equals("facturi") || tableName.equals("avize") || tableName.equals("incasari")) {
									String s = NorsaTroJSONJAXBConverter.toJson(object);
									EntityToDatabase.insertEntityRecord(object.getServiceDbId(),
											object.getTableClientsServiceId(),
											"d", tableName, object.getClientDbId(), user, firma, s);
									DBAccess.commitTransactionFor(user, firma);
									throw new ConflictException();
								}
								// Every other table keeps its row, while the delete is still
								// logged and answered below.
								delete = false;
							}
						}
					}

					if (delete) {
						// Removes the single row by rowid; tableName again comes from the fixed
						// names of getLocalTableName.
						q = "DELETE FROM " + tableName + " WHERE rowid = ?";
						DBAccess.executePreparedUpdate(q, new Object[]{object.getClientDbId()}, user, firma);

						// After the row goes, deleteDependentRows clears or detaches the rows that
						// pointed at it, for avize, incasari and stornari.
						deleteDependentRows(tableName, object.getClientDbId(), user, firma);
					}
					// The delete is logged in every case, including when the row was missing or
					// kept, so a repeat of the same change is caught by the replay check at the
					// start of this method.
					EntityToDatabase.insertTableRecord(object.getServiceDbId(),
							object.getTableClientsServiceId(),
							"d", tableName, object.getClientDbId(), user, firma, false, "");
					
					Tabele.setTriggersEnabled(true, user, firma);
					// The local id in the answer is the mapped id, 0 when the server row was never
					// mapped.
					ret = object.getTableClientsServiceId() + "~" + object.getClientDbId() + ",";
				} else if (operation.equals("x")) {
					// Clear: every row of the table is removed, with triggers off, and the log row
					// uses local id 0.
					Tabele.setTriggersEnabled(false, user, firma);
					// No WHERE clause, so the whole table is emptied inside the current
					// transaction and comes back if a later step rolls back.
					DBAccess.executePreparedUpdate("DELETE FROM " + tableName, new Object[]{}, user, firma);
					insertTableRecord(object.getServiceDbId(), object.getTableClientsServiceId(), "x",
							tableName, 0, user, firma, false, "");
					Tabele.setTriggersEnabled(true, user, firma);
					ret = object.getTableClientsServiceId() + "~" + 0 + ",";
				} else if (operation.equals("s") || operation.equals("b") || operation.equals("l")) {
					Tabele.setTriggersEnabled(false, user, firma);
					String filename = ((FileToDownload) object).getFileName();
					// The file is first downloaded through OnlineOperations to the location from
					// PathToEntities and then copied into the directory chosen by its type; a null
					// result aborts with an exception and a rollback.
					File image = OnlineOperations.downloadFile((FileToDownload) object, PathToEntities.fileDownloadPath, user, firma);

					if (image == null) {
						throw new Exception("Imaginea nu a fost downloadata.");
					}

					// The target directory depends on the file type; a type matching none of the
					// three constants leaves path empty, so the file name resolves against the
					// working directory.
					String path = "";
					if (((FileToDownload) object).getFileType() == FileToDownload.FILE_TYPE_3) {
						path = Common.backgroundsDir;
					}
					if (((FileToDownload) object).getFileType() == FileToDownload.FILE_TYPE_1) {
						path = Common.logosDir;
					}
					if (((FileToDownload) object).getFileType() == FileToDownload.FILE_TYPE_2) {
						path = Common.stampsDir;
					}

					// path and filename are joined by plain concatenation, so the name received
					// from the server decides where the copy lands; the check below refuses any
					// name whose canonical path falls outside the chosen directory, such as
					// ../other.png.
					File dstFile = new File(path + filename);
					if (!isInsideDir(path, dstFile)) {
						throw new Exception("Numele fisierului nu este valid: " + filename);
					}
					InputStream in = null;
					OutputStream out = null;
					try {
						in = new FileInputStream(image);
						// Opening the output stream creates or truncates the destination, so a
						// file of the same name already in the directory is replaced by the
						// downloaded one.
						out = new FileOutputStream(dstFile);

						// Copy the bits from input stream to output stream
						byte[] buf = new byte[1024];
						int len;
						// Copies in 1024-byte chunks until read returns -1 at end of file; a
						// 2500-byte image is written as 1024, 1024 and 452 bytes.
						while ((len = in.read(buf)) > 0) {
							out.write(buf, 0, len);
						}
					} finally {
						// The nested finally closes the output stream even when closing the input
						// stream throws, so the destination file is not left open.
						try {
							if (in != null) {
								in.close();
							}
						} finally {
							if (out != null) {
								out.close();
							}
						}
					}

					// Logged with local id 0 and insertTableIds true, so tabele_ids also receives
					// a row mapping the server id to 0 under the empty table name.
					EntityToDatabase.insertTableRecord(object.getServiceDbId(),
							object.getTableClientsServiceId(),
							operation, tableName, 0, user, firma, true, "");
					Tabele.setTriggersEnabled(true, user, firma);
					ret = object.getTableClientsServiceId() + "~" + 0 + ",";
				}
			}

			// Commit for all applied paths; the conflict paths committed earlier and left through
			// ConflictException before reaching this line.
			DBAccess.commitTransactionFor(user, firma);
		} catch (ConflictException ex) {
			Logger.getLogger(EntityToDatabase.class.getName()).log(Level.SEVERE, null, ex);
			throw ex;
		} catch (JAXBException ex) {
			// Every other failure undoes all writes of this call, including the sync_c increment
			// and any rows written before the failure, and rethrows the same exception.
			DBAccess.rollbackTransactionFor(user, firma);
			Logger.getLogger(EntityToDatabase.class.getName()).log(Level.SEVERE, null, ex);
			throw ex;
		} catch (ParseException ex) {
			DBAccess.rollbackTransactionFor(user, firma);
			Logger.getLogger(EntityToDatabase.class.getName()).log(Level.SEVERE, null, ex);
			throw ex;
		} catch (UnknownTableId ex) {
			DBAccess.rollbackTransactionFor(user, firma);
			Logger.getLogger(EntityToDatabase.class.getName()).log(Level.SEVERE, null, ex);
			throw ex;
		} catch (SQLException ex) {
			// SQL failures and the generic case print the stack trace instead of using the logger,
			// then roll back and rethrow like the cases above.
			DBAccess.rollbackTransactionFor(user, firma);
			ex.printStackTrace();
			throw ex;
		} catch (Exception ex) {
			DBAccess.rollbackTransactionFor(user, firma);
			ex.printStackTrace();
			throw ex;
		}
		// Holds "" when the operation letter matched no branch; processEntities then appends
		// nothing for this entity.
		return ret;
	}

	/**
	 * Tells whether file lies inside the directory named by dirPrefix, comparing canonical paths
	 * so that "..", "." and symbolic links are resolved before the prefix test.
	 */
	private static boolean isInsideDir(String dirPrefix, File file) throws IOException {
		// With dirPrefix "/data/logos/" the probe is "/data/logos/f" and the base becomes
		// "/data/logos"; with an empty prefix the probe resolves against the working directory,
		// which then becomes the base. The prefix is combined the same way syncEntity joins path
		// and filename, by plain concatenation.
		File base = new File(dirPrefix + "f").getAbsoluteFile().getParentFile().getCanonicalFile();
		String basePath = base.getPath();
		// Adding the separator makes the prefix test match whole directory names: base
		// "/data/logos/" accepts "/data/logos/a.png" but rejects "/data/logos2/a.png", which a
		// bare startsWith("/data/logos") would accept.
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		// getCanonicalPath resolves the destination as well, so "/data/logos/../stamps/a.png" is
		// compared as "/data/stamps/a.png" and fails the test.
		return file.getCanonicalPath().startsWith(basePath);
	}

    /**
     * Logs an applied server change in tabele with conflict 0 and the given log text, and when
     * insertTableIds is set also records the server-to-local id mapping. Callers pass false when
     * the mapping already exists, as for updates and deletes.
     */
    public static void insertTableRecord(int tabelaIdConfirmat, int serverTableClientsId,
            String operatie, String tableName, int tabelaId, String user, String firma,
            boolean insertTableIds, String log) throws SQLException {
        // The confirmed server id and server_table_clients_id stored here are exactly the columns
        // the replay check in syncEntity queries, together with operatie.
        DBAccess.executePreparedUpdate("INSERT INTO tabele("
                + "operatie, tabela, tabela_id, tabela_id_confirmat, conflict, server_table_clients_id, log) VALUES (?, ?, ?, ?, 0, ?, ?)",
                new Object[]{
                    operatie, tableName, tabelaId, tabelaIdConfirmat,
                    serverTableClientsId, log
                }, user, firma);
        // INSERT OR REPLACE is SQLite's upsert form: a new mapping replaces any existing row it
        // collides with on a unique key instead of failing.
        if (insertTableIds) {
            DBAccess.executePreparedUpdate(
                    "INSERT OR REPLACE INTO tabele_ids (tabela, tabela_id, tabela_id_confirmat) VALUES(?, ?, ?)",
                    new Object[]{tableName, tabelaId, tabelaIdConfirmat},
                    user, firma);
        }
    }

    /**
     * Logs a change that was not applied: the tabele row gets conflict 1 and the server entity
     * text goes to tabele_entities, linked by the new tabele row id.
     */
    public static void insertEntityRecord(int tabelaIdConfirmat, int serverTableClientsId,
            String operatie, String tableName, int tabelaId, String user, String firma,
            String entity) throws SQLException {
        // No log column is set here, unlike insertTableRecord; the conflict flag 1 is what
        // separates these rows from applied ones.
        DBAccess.executePreparedUpdate("INSERT INTO tabele("
                + "operatie, tabela, tabela_id, tabela_id_confirmat, conflict, server_table_clients_id) VALUES (?, ?, ?, ?, ?, ?) ",
                new Object[]{operatie, tableName, tabelaId, tabelaIdConfirmat, 1, serverTableClientsId},
                user, firma);
        // lastInsertId is read inside the parameter array, right after the tabele insert, so it
        // still holds that row's id; any insert placed between the two statements would link the
        // entity to the wrong log row.
        DBAccess.executePreparedUpdate("INSERT INTO tabele_entities(tabele_id, entity) VALUES (?, ?) ",
                new Object[]{DBAccess.lastInsertId(user, firma), entity}, user, firma);
    }

    /**
     * Maps an entity class to its local table name through a chain of instanceof tests, where the
     * first matching test wins. FileToDownload maps to "" because downloaded files are stored on
     * disk rather than in a table, and any other unmapped class raises UnknownTable.
     */
    public static String getLocalTableName(EntityProperties properties) throws UnknownTable {
        if (properties instanceof CoreCurrency) {
            return "monede";
        }
        if (properties instanceof CoreCompanydetails) {
            return "date_firma";
        }
        if (properties instanceof CoreDelegate) {
            return "delegati";
        }
        if (properties instanceof CoreClient) {
            return "clienti";
        }
        if (properties instanceof CoreDocumentseries) {
            return "serii";
        }
        if (properties instanceof DocumentsDocumentflags) {
            return "flags";
        }
        if (properties instanceof CoreBankaccount) {
            return "ibans";
        }
        if (properties instanceof CoreLanguage) {
            return "limbi";
        }
        if (properties instanceof CoreIssuer) {
            return "intocmitori";
        }
        if (properties instanceof CoreVatcode) {
            return "cote_tva";
        }
        if (properties instanceof CoreUser) {
            return "users";
        }
        if (properties instanceof CoreEmployee) {
            return "angajati";
        }
        if (properties instanceof CoreProduct) {
            return "articole";
        }
        if (properties instanceof DocumentsInvoice) {
            return "facturi";
        }
        if (properties instanceof DocumentsInvoiceproduct) {
            return "facturi_articole";
        }
        if (properties instanceof CoreTranslation) {
            return "traduceri";
        }
        if (properties instanceof CoreTranslationProduct) {
            return "traduceri_articole";
        }
        if (properties instanceof CoreJournal) {
            return "jurnal";
        }
        if (properties instanceof DocumentsDiscountproduct) {
            return "discount_articole";
        }
        if (properties instanceof DocumentsMentions) {
            return "mentiuni";
        }
        if (properties instanceof DocumentsStorno) {
            return "stornari";
        }
        if (properties instanceof PaymentsPayment) {
            return "incasari";
        }
        if (properties instanceof PaymentsInvoicepayment) {
            return "incasari_facturi";
        }
        if (properties instanceof PaymentsFiscalReceipt) {
            return "bonuri";
        }
        if (properties instanceof PaymentsFiscalReceiptProduct) {
            return "bonuri_articole";
        }
        if (properties instanceof CoreConfig) {
            return "config";
        }
        if (properties instanceof CoreCompanyconfig) {
            return "config_company";
        }
        if (properties instanceof DocumentsAviz) {
            return "avize";
        }
        if (properties instanceof DocumentsAvizproduct) {
            return "avize_articole";
        }
        if (properties instanceof DocumentsAvizinvoice) {
            return "avize_facturate";
        }
        if (properties instanceof DocumentsProforma) {
            return "proforme";
        }
        if (properties instanceof DocumentsProformaproduct) {
            return "proforme_articole";
        }
        if (properties instanceof DocumentsProformainvoice) {
            return "incasari_proforme";
        }
        if (properties instanceof DocumentsType) {
            return "tipuri_incasari";
        }
        if (properties instanceof CoreError) {
            return "erori";
        }
        if (properties instanceof CoreTip) {
            return "tips";
        }
        if (properties instanceof CoreQuestion) {
            return "intrebari";
        }
        if (properties instanceof CoreQuestionnaire) {
            return "chestionare";
        }
        if (properties instanceof CoreQuestionnairequestion) {
            return "leg_chest_intreb";
        }
        if (properties instanceof CoreAliasEmail) {
            return "alias_email";
        }
        if (properties instanceof CoreGeneralvalues) {
            return "valori_generale";
        }
        if (properties instanceof DocumentsPaymenttype) {
            return "tipuri_plati_incasari";
        }
        if (properties instanceof CoreCashRegister) {
            return "registre_casa";
        }
        if (properties instanceof DocumentsCashoperations) {
            return "operatiuni_casa";
        }
        if (properties instanceof DocumentsOperationtype) {
            return "tipuri_operatiuni";
        }
        if (properties instanceof CoreDecl394) {
            return "info_decl394";
        }
        if (properties instanceof DocumentsInvoicestorno) {
            return "facturi_stornate";
        }
        // The empty name reaches only the log rows written for the s, b and l operations in
        // syncEntity.
        if (properties instanceof FileToDownload) {
            return "";
        }
        if (properties instanceof DocumentsColor) {
            return "culori";
        }
        throw new UnknownTable();
    }

    /**
     * Builds a readable label such as "client <name>" or "factura <series><number>" for the detail
     * notification, or "" for types it does not cover; an invoice with series "AB" and number 12
     * gives "factura AB12". No branch throws the declared UnknownTable.
     */
    public static String getDescription(EntityProperties properties) throws UnknownTable {
        if (properties instanceof CoreCompanydetails) {
            return "Date firma";
        }
        if (properties instanceof CoreDelegate) {
            CoreDelegate cd = (CoreDelegate) properties;
            return "delegat " + cd.getName();
        }
        if (properties instanceof CoreClient) {
            CoreClient c = (CoreClient) properties;
            return  "client " + c.getName();
        }
        if (properties instanceof CoreBankaccount) {
            CoreBankaccount c = (CoreBankaccount) properties;
            return "iban "  + c.getIban();
        }
        if (properties instanceof CoreIssuer) {
            CoreIssuer c = (CoreIssuer) properties;
            return "intocmitor "  + c.getName();
        }
        if (properties instanceof CoreVatcode) {
            CoreVatcode c = (CoreVatcode) properties;
            return "cota tva "  + c.getPercentage();
        }
        if (properties instanceof CoreUser) {
            CoreUser c = (CoreUser) properties;
            return "utilizator "  + c.getUsername();
        }
        if (properties instanceof CoreProduct) {
            CoreProduct c = (CoreProduct) properties;
            return "produs "  + c.getName();
        }
        // Series name and number are joined without a separator, which is how the label shows the
        // full document number.
        if (properties instanceof DocumentsInvoice) {
            DocumentsInvoice c = (DocumentsInvoice) properties;
            return "factura " + c.getDocumentSeriesName() + c.getDocumentNumber();
        }
        if (properties instanceof PaymentsPayment) {
            PaymentsPayment c = (PaymentsPayment) properties;
            // The label starts with the payment's document type name in lower case; a null series
            // name becomes "" so the number still follows, e.g. a type named "X" with no series
            // and number 15 gives "x 15".
            return c.getDocumentTypeId().getName().toLowerCase() + " " +
                    (c.getDocumentSeriesName() == null ? "" : c.getDocumentSeriesName()) + c.getDocumentNumber();
        }
        if (properties instanceof DocumentsAviz) {
            DocumentsAviz c = (DocumentsAviz) properties;
            return "aviz "  + c.getDocumentSeriesName() + c.getDocumentNumber();
        }
        if (properties instanceof DocumentsProforma) {
            DocumentsProforma c = (DocumentsProforma) properties;
            return "proforma "  + c.getDocumentSeriesName() + c.getDocumentNumber();
        }
        // "" tells processEntities not to send a BackupNotification for this entity.
        return "";
    }

    /**
     * Short label for the online data-received notification; a few labels include the name or
     * config key, most are fixed text, and unlisted types give "", which processEntities treats as
     * nothing to report.
     */
    public static String getShortDescription(EntityProperties properties) throws UnknownTable {
        if (properties instanceof CoreCurrency) {
            return "monede";
        }
        if (properties instanceof CoreCompanydetails) {
            return "date firma";
        }
        if (properties instanceof CoreDelegate) {
            return "delegat";
        }
        if (properties instanceof CoreClient) {
            CoreClient c = (CoreClient) properties;
            return  "client " + c.getName();
        }
        if (properties instanceof CoreDocumentseries) {
            return "serii";
        }
        if (properties instanceof DocumentsDocumentflags) {
            return "flags";
        }
        if (properties instanceof CoreBankaccount) {
            return "iban";
        }
        if (properties instanceof CoreLanguage) {
            return "limbi";
        }
        if (properties instanceof CoreIssuer) {
            return "intocmitor ";
        }
        if (properties instanceof CoreVatcode) {
            return "cota tva ";
        }
        if (properties instanceof CoreUser) {
            return "utilizator ";
        }
        if (properties instanceof CoreProduct) {
            CoreProduct c = (CoreProduct) properties;
            return "produs "  + c.getName();
        }
        if (properties instanceof DocumentsInvoice) {
            return "factura ";
        }
        if (properties instanceof CoreTranslation) {
            return "traduceri";
        }
        if (properties instanceof CoreTranslationProduct) {
            return "traduceri_articole";
        }

        if (properties instanceof PaymentsPayment) {
            return "incasare";
        }
        // The config key is part of the label, so each received configuration entry shows which
        // key arrived.
        if (properties instanceof CoreConfig) {
            CoreConfig cc = (CoreConfig) properties;
            return "config " + cc.getConfigKey();
        }
        if (properties instanceof DocumentsAviz) {
            return "aviz ";
        }
        if (properties instanceof DocumentsProforma) {
            return "proforma ";
        }
        if (properties instanceof DocumentsCashoperations) {
            return "operatiune casa";
        }
        // Types such as journal entries or fiscal receipts land here and produce no
        // OnlineNotification.
        return "";
    }
    /**
     * Se gaseste id pe local, in baza clientului data
     * client si firma.
     *
     * @return id-ul local sau -1 daca nu exista
     * @throws SQLException
     * @throws UnknownTableId daca id-ul de pe server al unei entitati legate nu are corespondent local
     */
	public static int findLocalId(EntityProperties object, String client, String cif) throws SQLException, UnknownTableId {
		// One ResultSet variable serves the branches that query directly, and the finally block
		// closes it even on the early returns inside the try; result sets opened under other names
		// are closed inside their own branches.
		ResultSet rs = null;
		try {
			// Currency is matched on its symbol. When no row matches, this branch has no return of
			// its own, so control continues through the remaining tests and ends at the final
			// return -1 unless another test also matches.
			if (object instanceof CoreCurrency) {
				CoreCurrency currency = (CoreCurrency) object;
				String q = "SELECT id FROM monede WHERE simbol = ?";
				rs = DBAccess.executePreparedQuery(q, new Object[] {
					currency.getSymbol()
				}, client, cif);
				if (rs.next()) {
					return rs.getInt("id");
				}
			}
			// Types that return -1 outright are never matched by content, so syncEntity always
			// inserts them as new local rows.
			if (object instanceof CoreCompanydetails) {
				// daca ne referim la clasa de firma, returnam ca id local '-1'
				return -1;
			}
			if (object instanceof CoreDelegate) {
				return -1;
			}
			if (object instanceof CoreClient) {
				return -1;
			}
			if (object instanceof CoreDocumentseries) {
				CoreDocumentseries documentseries = (CoreDocumentseries) object;
				// Series are compared on lower-cased name plus type, so "AB" and "ab" of the same
				// type count as the same series.
				String q = "SELECT serie_id FROM serii WHERE lower(serie) = ? AND tip_serie = ?";
				rs = DBAccess.executePreparedQuery(q, new Object[] {
					documentseries.getName().toLowerCase(), documentseries.getType()
				}, client, cif);
				if (rs.next()) {
					return rs.getInt("serie_id");
				}
				return -1;
			}
			if (object instanceof DocumentsDocumentflags) {
				return -1;
			}
			if (object instanceof CoreBankaccount) {
				return -1;
			}
			if (object instanceof CoreLanguage) {
				CoreLanguage language = (CoreLanguage) object;
				String q = "SELECT id FROM limbi WHERE cod_limba = ?";
				rs = DBAccess.executePreparedQuery(q, new Object[] {
					language.getSymbol()
				}, client, cif);
				if (rs.next()) {
					return rs.getInt("id");
				}
				return -1;
			}
			if (object instanceof CoreIssuer) {
				return -1;
			}
			if (object instanceof CoreVatcode) {
				CoreVatcode vatcode = (CoreVatcode) object;
				// VAT codes must agree on percentage, name and deleted flag, which is stored as
				// "y" or "n", so a deleted and a live code with otherwise equal values are
				// different rows.
				String q = "SELECT tva_id FROM cote_tva WHERE procent = ? AND denumire = ? AND deleted = ?";
				rs = DBAccess.executePreparedQuery(q, new Object[] {
					vatcode.getPercentage(), vatcode.getName(), vatcode.getIsDeleted() ? "y" : "n"
				}, client, cif);
				if (rs.next()) {
					return rs.getInt("tva_id");
				}
				return -1;
			}
			if (object instanceof CoreUser) {
				CoreUser user = (CoreUser) object;
				// Users match on username and deleted flag together, so a live server user does
				// not match a deleted local account with the same username.
				String q = "SELECT user_id FROM users WHERE username = ? AND deleted = ? ";
				rs = DBAccess.executePreparedQuery(q, new Object[] {
					user.getUsername(), user.getIsDeleted() ? "y" : "n"
				}, client, cif);
				if (rs.next()) {
					return rs.getInt("user_id");
				}
				return -1;
			}
			if (object instanceof CoreEmployee) {
				return -1;
			}
			if (object instanceof CoreProduct) {
				return -1;
			}
			if (object instanceof DocumentsInvoice) {
				DocumentsInvoice invoice = (DocumentsInvoice) object;
				// Invoices are matched on series name and number; a hit here is what makes
				// syncEntity report an incoming invoice insert as a conflict.
				String q = "SELECT factura_id FROM facturi WHERE serie = ? AND numar = ? ";
				rs = DBAccess.executePreparedQuery(q, new Object[] {
					invoice.getDocumentSeriesName(), invoice.getDocumentNumber()
				}, client, cif);
				if (rs.next()) {
					return rs.getInt("factura_id");
				}
				return -1;
			}
			if (object instanceof DocumentsInvoiceproduct) {
				return -1;
			}
			if (object instanceof CoreTranslation) {
				CoreTranslation translation = (CoreTranslation) object;
				// Translations match only when the source text, the translated text and the
				// language code are all equal; any change to one of them produces a new row.
				String q = "SELECT id FROM traduceri WHERE text_romana = ? AND text_tradus = ? AND cod_limba = ?";
				rs = DBAccess.executePreparedQuery(q, new Object[] {
					translation.getRomanianText(), translation.getTranslatedText(),
					translation.getLanguageId().getSymbol()
				}, client, cif);
				if (rs.next()) {
					return rs.getInt("id");
				}
				return -1;
			}
			if (object instanceof CoreTranslationProduct) {
				CoreTranslationProduct translationProduct = (CoreTranslationProduct) object;
				// The product's server id is turned into the local articol_id through tabele_ids.
				int productId = -1;
				CoreProduct product = translationProduct.getProductId();
				// Without a product the lookup runs with articol_id -1; with a product that has no
				// mapping the method throws UnknownTableId instead of returning -1.
				if (product != null) {
					ResultSet rsV = DBAccess.executePreparedQuery(
							"SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ",
							new Object[] { "articole", product.getId() }, client, cif);
					if (rsV.next()) {
						productId = rsV.getInt("tabela_id");
						rsV.close();
					} else {
						rsV.close();
						throw new UnknownTableId(CoreProduct.class.getSimpleName(), product.getId());
					}
				}
				String q = "SELECT id FROM traduceri_articole "
						+ "WHERE articol_id = ? AND cod_limba = ? AND denumire = ? AND um = ?";
				rs = DBAccess.executePreparedQuery(q, new Object[] {
					productId, translationProduct.getLanguageId().getSymbol(),
					translationProduct.getName(), translationProduct.getMeasuringUnit()
				}, client, cif);
				if (rs.next()) {
					return rs.getInt("id");
				}
				return -1;
			}
			if (object instanceof CoreJournal) {
				return -1;
			}
			if (object instanceof DocumentsDiscountproduct) {
				return -1;
			}
			if (object instanceof DocumentsMentions) {
				return -1;
			}
			if (object instanceof DocumentsStorno) {
				return -1;
			}
			if (object instanceof PaymentsPayment) {
				PaymentsPayment pp = ((PaymentsPayment) object);
				// Only payments whose tip_incasare is 'Chitanta' are matched; other payment kinds
				// with the same series and number are not found and are inserted as new.
				String q = "SELECT incasare_id FROM incasari WHERE serie = ? AND numar = ? AND tip_incasare='Chitanta' ";
				rs = DBAccess.executePreparedQuery(q, new Object[] {
					pp.getDocumentSeriesName(), pp.getDocumentNumber()
				}, client, cif);
				if (rs.next()) {
					return rs.getInt("incasare_id");
				}
				return -1;
			}

			if (object instanceof PaymentsInvoicepayment) {
				return -1;
			}
			if (object instanceof PaymentsFiscalReceipt) {
				return -1;
			}
			if (object instanceof PaymentsFiscalReceiptProduct) {
				return -1;
			}
			// Config entries match on key alone, so syncEntity treats a server insert for an
			// existing key as the same row and then overwrites it.
			if (object instanceof CoreConfig) {
				CoreConfig cc = ((CoreConfig) object);
				String q = "SELECT id FROM config WHERE key = ? ";
				rs = DBAccess.executePreparedQuery(q, new Object[] {
					cc.getConfigKey()
				}, client, cif);
				if (rs.next()) {
					return rs.getInt("id");
				}
				return -1;
			}
			if (object instanceof CoreCompanyconfig) {
				CoreCompanyconfig cc = ((CoreCompanyconfig) object);
				String q = "SELECT id FROM config_company WHERE key = ? ";
				rs = DBAccess.executePreparedQuery(q, new Object[] {
					cc.getConfigKey()
				}, client, cif);
				if (rs.next()) {
					return rs.getInt("id");
				}
				return -1;
			}

			if (object instanceof DocumentsAviz) {
				DocumentsAviz aviz = (DocumentsAviz) object;
				// Avize are matched on series and number like invoices, and syncEntity treats any
				// match as a conflict.
				String q = "SELECT aviz_id FROM avize WHERE serie = ? AND numar = ? ";
				rs = DBAccess.executePreparedQuery(q, new Object[] {
					aviz.getDocumentSeriesName(), aviz.getDocumentNumber()
				}, client, cif);
				if (rs.next()) {
					return rs.getInt("aviz_id");
				}
				return -1;
			}
			if (object instanceof DocumentsAvizproduct) {
				return -1;
			}
			if (object instanceof DocumentsAvizinvoice) {
				return -1;
			}

			if (object instanceof DocumentsProforma) {
				DocumentsProforma proforma = (DocumentsProforma) object;
				// Proforme use the same series-and-number key; a match again ends in a conflict in
				// syncEntity.
				String q = "SELECT proforma_id FROM proforme WHERE serie = ? AND numar = ? ";
				rs = DBAccess.executePreparedQuery(q, new Object[] {
					proforma.getDocumentSeriesName(), proforma.getDocumentNumber()
				}, client, cif);
				if (rs.next()) {
					return rs.getInt("proforma_id");
				}
				return -1;
			}
			if (object instanceof DocumentsProformaproduct) {
				return -1;
			}
			if (object instanceof DocumentsProformainvoice) {
				return -1;
			}

			if (object instanceof DocumentsType) {
				DocumentsType dt = ((DocumentsType) object);
				// Payment document types match on name only.
				String q = "SELECT id FROM tipuri_incasari WHERE nume = ? ";
				rs = DBAccess.executePreparedQuery(q, new Object[] {
						dt.getName()
				}, client, cif);
				if (rs.next()) {
					return rs.getInt("id");
				}
				return -1;
			}

			if (object instanceof CoreError) {
				CoreError dt = ((CoreError) object);
				String q = "SELECT eroare_id FROM erori WHERE nume = ? ";
				rs = DBAccess.executePreparedQuery(q, new Object[] {
						dt.getName()
				}, client, cif);
				if (rs.next()) {
					return rs.getInt("eroare_id");
				}
				return -1;
			}

			if (object instanceof CoreTip) {
				CoreTip dt = ((CoreTip) object);
				// Tips match on their full text, so an edited text counts as a different tip.
				String q = "SELECT tip_id FROM tips WHERE text = ? ";
				rs = DBAccess.executePreparedQuery(q, new Object[] {
						dt.getText()
				}, client, cif);
				if (rs.next()) {
					return rs.getInt("tip_id");
				}
				return -1;
			}

			if (object instanceof CoreQuestion) {
				CoreQuestion dt = ((CoreQuestion) object);
				String q = "SELECT id_intrebare FROM intrebari WHERE text_intrebare = ? ";
				rs = DBAccess.executePreparedQuery(q, new Object[] {
						dt.getQuestion()
				}, client, cif);
				if (rs.next()) {
					return rs.getInt("id_intrebare");
				}
				return -1;
			}

			if (object instanceof CoreQuestionnaire) {
				CoreQuestionnaire dt = ((CoreQuestionnaire) object);
				// Questionnaires match on their number alone.
				String q = "SELECT id_chestionar FROM chestionare WHERE numar = ? ";
				rs = DBAccess.executePreparedQuery(q, new Object[] {
						dt.getNumber()
				}, client, cif);
				if (rs.next()) {
					return rs.getInt("id_chestionar");
				}
				return -1;
			}

			if (object instanceof CoreQuestionnairequestion) {
				// Both links are required: the questionnaire and question server ids are
				// translated through tabele_ids, and the lookup uses the resulting local pair; a
				// missing mapping raises UnknownTableId instead of returning -1.
				CoreQuestionnairequestion q = ((CoreQuestionnairequestion) object);

				ResultSet rsV = null;

				// id-urile de pe server ale entitatilor legate se traduc in id-uri locale prin tabele_ids
				int questionaireId = 0;
				CoreQuestionnaire cq = q.getQuestionnaireId();
				String s =
						"SELECT tabela_id FROM tabele_ids " +
								"WHERE tabela = ? AND tabela_id_confirmat = ? ";
				rsV = DBAccess.executePreparedQuery(s, new Object[] {
						"chestionare",
						cq.getId()
				}, client, cif);
				if (rsV.next()) {
					questionaireId = rsV.getInt("tabela_id");
					rsV.close();
				} else {
					throw new UnknownTableId(CoreQuestionnaire.class.getSimpleName(), cq.getId());
				}

				int questionId = 0;
				CoreQuestion question = q.getQuestionId();
				s =
					"SELECT tabela_id FROM tabele_ids " +
						"WHERE tabela = ? AND tabela_id_confirmat = ? ";
				rsV = DBAccess.executePreparedQuery(s, new Object[] {
					"intrebari",
					question.getId()
				}, client, cif);
				if (rsV.next()) {
					questionId = rsV.getInt("tabela_id");
					rsV.close();
				} else {
					throw new UnknownTableId(CoreQuestion.class.getSimpleName(), question.getId());
				}

				String query =
					"SELECT id FROM leg_chest_intreb WHERE id_chestionar = ? AND id_intrebare = ?";
				// The link row is found by the translated local ids, for example questionnaire
				// server id 4 mapped to local 2 and question server id 9 mapped to local 5 look up
				// id_chestionar 2 and id_intrebare 5.
				rs =
					DBAccess.executePreparedQuery(query, new Object[] {
						questionaireId,
						questionId
					}, client, cif);
				if (rs.next()) {
					return rs.getInt("id");
				}
				return -1;
			}

			if (object instanceof CoreAliasEmail) {
				CoreAliasEmail alias = ((CoreAliasEmail) object);
				// The client's server id is turned into the local client_id through tabele_ids.
				int clientId = -1;
				// A null client leaves clientId at -1, so only aliases stored with client_id -1
				// can match.
				if (alias.getClientId() != null) {
					ResultSet rsV = DBAccess.executePreparedQuery(
							"SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ",
							new Object[] { "clienti", alias.getClientId().getId() }, client, cif);
					if (rsV.next()) {
						clientId = rsV.getInt("tabela_id");
						rsV.close();
					} else {
						rsV.close();
						throw new UnknownTableId(CoreClient.class.getSimpleName(), alias.getClientId().getId());
					}
				}
				// Alias and email must both match along with the client, so changing either on the
				// server yields a new local row.
				String q = "SELECT alias_email_id FROM alias_email "
					+ "WHERE client_id = ? AND alias=? AND email=?";
				rs = DBAccess.executePreparedQuery(q, new Object[] {
					clientId,
					alias.getAlias(),
					alias.getEmail()
				}, client, cif);
				if (rs.next()) {
					return rs.getInt("alias_email_id");
				}
				return -1;
			}

			if (object instanceof CoreGeneralvalues) {
				CoreGeneralvalues values = ((CoreGeneralvalues) object);
				// [KEY] is SQLite's bracket quoting for the column name; both the key and its
				// value have to match for a hit.
				String q = "SELECT id FROM valori_generale WHERE [KEY] = ? AND value = ? ";
				rs = DBAccess.executePreparedQuery(q, new Object[] {
					values.getKey(), values.getValue()
				}, client, cif);
				if (rs.next()) {
					return rs.getInt("id");
				}
				return -1;
			}

			if (object instanceof DocumentsPaymenttype) {
				DocumentsPaymenttype type = ((DocumentsPaymenttype) object);
				// Payment types match on name, the same column insertEntity uses for the Numerar
				// and Card lookups.
				String q = "SELECT tip_plata_incasare_id FROM tipuri_plati_incasari WHERE nume = ? ";
				rs = DBAccess.executePreparedQuery(q, new Object[] {
						type.getName()
				}, client, cif);
				if (rs.next()) {
					return rs.getInt("tip_plata_incasare_id");
				}
				return -1;
			}

			if (object instanceof CoreCashRegister) {
				CoreCashRegister cashReg = ((CoreCashRegister) object);
				String q = "SELECT registru_id FROM registre_casa WHERE denumire = ? ";
				rs = DBAccess.executePreparedQuery(q, new Object[] {
						cashReg.getRegisterName()
				}, client, cif);
				if (rs.next()) {
					return rs.getInt("registru_id");
				}
				return -1;
			}

			if (object instanceof DocumentsCashoperations) {
				DocumentsCashoperations cashOp = ((DocumentsCashoperations) object);
				// Only the "Sold initial" operation of a cash register is matched, by name and the
				// register's local id; every other cash operation returns -1 and is always
				// inserted as new.
				if (cashOp.getOperationName().equals("Sold initial")) {
					int idRegCasa = 0;
					CoreCashRegister cashRegister = cashOp.getCashRegisterId();
					ResultSet rsV = null;
					String s = "SELECT tabela_id FROM tabele_ids " + "WHERE tabela = ? AND tabela_id_confirmat = ? ";
					rsV = DBAccess.executePreparedQuery(s, new Object[] { "registre_casa", cashRegister.getId() },
							client, cif);
					if (rsV.next()) {
						idRegCasa = rsV.getInt("tabela_id");
						rsV.close();
					} else {
						throw new UnknownTableId(CoreCashRegister.class.getSimpleName(), cashRegister.getId());
					}
					// The register is translated to its local id first, so the match is limited to
					// that one register's row.
					String q = "SELECT operatiune_id FROM operatiuni_casa WHERE nume_operatiune = ? AND id_registru_casa = ? ";
					rs = DBAccess.executePreparedQuery(q,
							new Object[] { cashOp.getOperationName(), idRegCasa }, client, cif);
					if (rs.next()) {
						return rs.getInt("operatiune_id");
					}
					return -1;
				}
				return -1;

			}

			if (object instanceof DocumentsOperationtype) {
				DocumentsOperationtype dt = ((DocumentsOperationtype) object);
				// Operation types need both name and type to match.
				String q = "SELECT id FROM tipuri_operatiuni WHERE nume = ? AND tip = ?";
				rs = DBAccess.executePreparedQuery(q, new Object[] {
						dt.getOperationName(), dt.getOperationType()
				}, client, cif);
				if (rs.next()) {
					return rs.getInt("id");
				}
				return -1;
			}

			if (object instanceof CoreDecl394) {
				return -1;
			}

			if (object instanceof DocumentsInvoicestorno) {
				return -1;
			}

			if (object instanceof DocumentsColor) {
				
				DocumentsColor dc = ((DocumentsColor) object);
				// Colors match on their color code only.
				String q = "SELECT id FROM culori WHERE cod_culoare = ?";
				rs = DBAccess.executePreparedQuery(q, new Object[] {
						dc.getColor()
				}, client, cif);
				if (rs.next()) {
					return rs.getInt("id");
				}
				return -1;
			}
			
		} finally {
			// Closes only rs; the rsV sets opened inside branches are handled where they are used.
			if (rs != null) {
				rs.close();
			}
		}
		// Reached for types no branch handles and for the currency branch when no symbol matched.
		return -1;
	}

    /**
     * Inserts a server entity as a new local row and returns its local id from lastInsertId, or -1
     * for a type it does not handle. Before each insert, every referenced entity's server id
     * (getId) is looked up in tabele_ids and stored on the referenced object as its clientDbId, so
     * the InsertQuery method can write local ids; an unmapped reference that must or does exist
     * raises UnknownTableId.
     */
    public static int insertEntity(EntityProperties object, String user, String firma) throws SQLException, ParseException, UnknownTableId {

        if (object instanceof CoreCurrency) {
            CoreCurrency currency = (CoreCurrency) object;
            String q = "INSERT INTO monede (id, simbol, denumire, folosit) VALUES(?, ?, ?, ?)";
            // A positive clientDbId is inserted as the explicit id, otherwise null lets the
            // database assign one; the used flag is stored as the character 'y' or 'n'.
            DBAccess.executePreparedUpdate(q, new Object[]{currency.getClientDbId() > 0 ? currency.getClientDbId() : null, currency.getSymbol(), currency.getName(), currency.getIsUsed() ? 'y' : 'n'}, user, firma);
            return DBAccess.lastInsertId(user, firma);
        } else if (object instanceof CoreCompanydetails) {
            CoreCompanydetails cd = (CoreCompanydetails) object;
            InsertQuery.insertCompanyDetails(cd, user, firma);
            return DBAccess.lastInsertId(user, firma);
        } else if (object instanceof CoreDelegate) {
            CoreDelegate cd = (CoreDelegate) object;
            // The delegate's client is optional; when present it must already be mapped or the
            // insert is refused with UnknownTableId.
            CoreClient client = cd.getClientId();
            if (client != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"clienti", client.getId()}, user, firma);
                if (!rsV.next())
                    throw new UnknownTableId(CoreClient.class.getSimpleName(), client.getId());
                // The local id is written onto the referenced client object itself, which is how
                // insertDelegate learns the local client id.
                client.setClientDbId(rsV.getInt("tabela_id"));
                rsV.close();
            }
            InsertQuery.insertDelegate(cd, user, firma);
            return DBAccess.lastInsertId(user, firma);
        } else if (object instanceof CoreClient) {
            CoreClient cc = (CoreClient) object;
            CoreDocumentseries serie = cc.getDocumentseriesId();
            if (serie != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"serii", serie.getId()}, user, firma);
                // A client whose document series is not mapped is inserted without the series
                // instead of failing, unlike most other references in this method.
                if (rsV.next())
                    serie.setClientDbId(rsV.getInt("tabela_id"));
                else
                    cc.setDocumentseriesId(null);
                rsV.close();
            }
            InsertQuery.insertClient(cc, user, firma);
            return DBAccess.lastInsertId(user, firma);
        } else if (object instanceof CoreDocumentseries) {
            CoreDocumentseries cd = (CoreDocumentseries) object;
            InsertQuery.insertDocumentSeries(cd, user, firma);
            return DBAccess.lastInsertId(user, firma);
        } else if (object instanceof DocumentsDocumentflags) {
            DocumentsDocumentflags df = (DocumentsDocumentflags) object;
            InsertQuery.insertDocumentFlags(df, user, firma);
            return DBAccess.lastInsertId(user, firma);
        } else if (object instanceof CoreBankaccount) {
            CoreBankaccount ba = (CoreBankaccount) object;
            InsertQuery.insertBankAccount(ba, user, firma);
            return DBAccess.lastInsertId(user, firma);
        } else if (object instanceof CoreLanguage) {
            CoreLanguage cl = (CoreLanguage) object;
            InsertQuery.insertLanguage(cl, user, firma);
            return DBAccess.lastInsertId(user, firma);
        } else if (object instanceof CoreIssuer) {
            CoreIssuer ci = (CoreIssuer) object;
            InsertQuery.insertIssuer(ci, user, firma);
            return DBAccess.lastInsertId(user, firma);
        } else if (object instanceof CoreVatcode) {
            CoreVatcode cv = (CoreVatcode) object;
            InsertQuery.insertVatcode(cv, user, firma);
            return DBAccess.lastInsertId(user, firma);
        } else if (object instanceof CoreUser) {
            CoreUser cu = (CoreUser) object;
            InsertQuery.insertUser(cu, user, firma);
            return DBAccess.lastInsertId(user, firma);
        } else if (object instanceof CoreEmployee) {
            CoreEmployee e = (CoreEmployee) object;
            InsertQuery.insertEmployee(e, user, firma);
            return DBAccess.lastInsertId(user, firma);
        } else if (object instanceof CoreProduct) {
            CoreProduct product = (CoreProduct) object;

            CoreVatcode vat = product.getVatCodeId();
            // The product's VAT code is optional, but a VAT code that is present and unmapped
            // stops the insert.
            if (vat != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"cote_tva", vat.getId()}, user, firma);
                if (!rsV.next())
                    throw new UnknownTableId(CoreVatcode.class.getSimpleName(), vat.getId());
                vat.setClientDbId(rsV.getInt("tabela_id"));
                rsV.close();
            }

            InsertQuery.insertProduct(product, user, firma);
            return DBAccess.lastInsertId(user, firma);
        } else if (object instanceof DocumentsInvoice) {
            // Client, delegate, IBANs, issuer, user and VAT code are optional and checked only
            // when present; company details, document flags and series are required and tried in
            // that order, each nested inside the previous, so the first one missing decides which
            // UnknownTableId is thrown.
            DocumentsInvoice invoice = (DocumentsInvoice) object;
            CoreClient client = invoice.getClientId();
            if (client != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"clienti", client.getId()}, user, firma);
                if (!rsV.next())
                    throw new UnknownTableId(CoreClient.class.getSimpleName(), client.getId());
                client.setClientDbId(rsV.getInt("tabela_id"));
                rsV.close();
            }
            CoreCompanydetails cc = invoice.getCompanyDetailsId();
            String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
            // Company details, flags and series are dereferenced without a null check, so their
            // presence is a precondition for an invoice insert.
            ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"date_firma", cc.getId()}, user, firma);
            if (rsV.next()) {
                cc.setClientDbId(rsV.getInt("tabela_id"));
                rsV.close();

                CoreDelegate delegat = invoice.getDelegateId();
                if (delegat != null) {
                    s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                    rsV = DBAccess.executePreparedQuery(s, new Object[]{"delegati", delegat.getId()}, user, firma);
                    if (!rsV.next())
                        throw new UnknownTableId(CoreDelegate.class.getSimpleName(), delegat.getId());
                    delegat.setClientDbId(rsV.getInt("tabela_id"));
                    rsV.close();
                }
                // Flags are looked up only after the company details resolved; their mapping lives
                // under the table name "flags".
                DocumentsDocumentflags df = invoice.getDocumentFlagsId();
                s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                rsV = DBAccess.executePreparedQuery(s, new Object[]{"flags", df.getId()}, user, firma);
                if (rsV.next()) {
                    df.setClientDbId(rsV.getInt("tabela_id"));
                    rsV.close();

                    CoreDocumentseries serie = invoice.getDocumentSeriesId();
                    s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                    rsV = DBAccess.executePreparedQuery(s, new Object[]{"serii", serie.getId()}, user, firma);
                    if (rsV.next()) {
                        serie.setClientDbId(rsV.getInt("tabela_id"));
                        rsV.close();

                        // Up to four bank-account references are resolved the same way, each
                        // against the ibans table, and any present but unmapped one stops the
                        // insert.
                        CoreBankaccount iban = invoice.getIban1Id();
                        if (iban != null) {
                            s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                            rsV = DBAccess.executePreparedQuery(s, new Object[]{"ibans", iban.getId()}, user, firma);
                            if (!rsV.next())
                                throw new UnknownTableId(CoreBankaccount.class.getSimpleName(), iban.getId());
                            iban.setClientDbId(rsV.getInt("tabela_id"));
                            rsV.close();
                        }
                        iban = invoice.getIban2Id();
                        if (iban != null) {
                            s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                            rsV = DBAccess.executePreparedQuery(s, new Object[]{"ibans", iban.getId()}, user, firma);
                            if (!rsV.next())
                                throw new UnknownTableId(CoreBankaccount.class.getSimpleName(), iban.getId());
                            iban.setClientDbId(rsV.getInt("tabela_id"));
                            rsV.close();
                        }
                        iban = invoice.getIban3Id();
                        if (iban != null) {
                            s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                            rsV = DBAccess.executePreparedQuery(s, new Object[]{"ibans", iban.getId()}, user, firma);
                            if (!rsV.next())
                                throw new UnknownTableId(CoreBankaccount.class.getSimpleName(), iban.getId());
                            iban.setClientDbId(rsV.getInt("tabela_id"));
                            rsV.close();
                        }
                        iban = invoice.getIban4Id();
                        if (iban != null) {
                            s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                            rsV = DBAccess.executePreparedQuery(s, new Object[]{"ibans", iban.getId()}, user, firma);
                            if (!rsV.next())
                                throw new UnknownTableId(CoreBankaccount.class.getSimpleName(), iban.getId());
                            iban.setClientDbId(rsV.getInt("tabela_id"));
                            rsV.close();
                        }

                        CoreIssuer issuer = invoice.getIssuerId();
                        if (issuer != null) {
                            s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                            rsV = DBAccess.executePreparedQuery(s, new Object[]{"intocmitori", issuer.getId()}, user, firma);
                            if (!rsV.next())
                                throw new UnknownTableId(CoreIssuer.class.getSimpleName(), issuer.getId());
                            issuer.setClientDbId(rsV.getInt("tabela_id"));
                            rsV.close();
                        }
                        // user2 names the invoice's user reference, kept apart from the user
                        // parameter that selects the database.
                        CoreUser user2 = invoice.getUserId();
                        if (user2 != null) {
                            s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                            rsV = DBAccess.executePreparedQuery(s, new Object[]{"users", user2.getId()}, user, firma);
                            if (!rsV.next())
                                throw new UnknownTableId(CoreUser.class.getSimpleName(), user2.getId());
                            user2.setClientDbId(rsV.getInt("tabela_id"));
                            rsV.close();
                        }
                        CoreVatcode vatcode = invoice.getVatCodeId();
                        if (vatcode != null) {
                            s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                            rsV = DBAccess.executePreparedQuery(s, new Object[]{"cote_tva", vatcode.getId()}, user, firma);
                            if (!rsV.next())
                                throw new UnknownTableId(CoreVatcode.class.getSimpleName(), vatcode.getId());
                            vatcode.setClientDbId(rsV.getInt("tabela_id"));
                            rsV.close();
                        }

                        // Reached only when all three required references resolved; the invoice
                        // row is written with the local ids now stored on the referenced objects.
                        InsertQuery.insertInvoice(invoice, user, firma);
                        return DBAccess.lastInsertId(user, firma);
                    } else
                        throw new UnknownTableId(CoreDocumentseries.class.getSimpleName(), serie.getId());

                } else
                    throw new UnknownTableId(DocumentsDocumentflags.class.getSimpleName(), df.getId());
            } else
                throw new UnknownTableId(CoreCompanydetails.class.getSimpleName(), cc.getId());
        } else if (object instanceof DocumentsInvoiceproduct) {
            // Invoice lines can reference a product, their invoice, a VAT code, a storno record, a
            // storno invoice, the invoice line being reversed and a fiscal receipt; each present
            // reference must already be mapped.
            DocumentsInvoiceproduct invoiceProd = (DocumentsInvoiceproduct) object;
            CoreProduct product = invoiceProd.getProductId();
            if (product != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"articole", product.getId()}, user, firma);
                if (!rsV.next())
                    throw new UnknownTableId(CoreProduct.class.getSimpleName(), product.getId());
                product.setClientDbId(rsV.getInt("tabela_id"));
                rsV.close();
            }
            // The parent invoice is optional here, so a line can be inserted without one, as the
            // bonuri-only lines handled in syncEntity's delete show.
            DocumentsInvoice di = invoiceProd.getInvoiceId();
            if (di != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"facturi", di.getId()}, user, firma);
                if (!rsV.next())
                    throw new UnknownTableId(DocumentsInvoice.class.getSimpleName(), di.getId());
                di.setClientDbId(rsV.getInt("tabela_id"));
                rsV.close();
            }
            CoreVatcode vat = invoiceProd.getVatCodeId();
            if (vat != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"cote_tva", vat.getId()}, user, firma);
                if (!rsV.next())
                    throw new UnknownTableId(CoreVatcode.class.getSimpleName(), vat.getId());
                vat.setClientDbId(rsV.getInt("tabela_id"));
                rsV.close();
            }

            DocumentsStorno ds = invoiceProd.getStornoId();
            if (ds != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"stornari", ds.getId()}, user, firma);
                if (!rsV.next())
                    throw new UnknownTableId(DocumentsStorno.class.getSimpleName(), ds.getId());
                ds.setClientDbId(rsV.getInt("tabela_id"));
                rsV.close();
            }
            DocumentsInvoice invoiceStorno = invoiceProd.getStornoInvoiceId();
            if (invoiceStorno != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"facturi", invoiceStorno.getId()}, user, firma);
                if (!rsV.next())
                    throw new UnknownTableId(DocumentsInvoice.class.getSimpleName(), invoiceStorno.getId());
                invoiceStorno.setClientDbId(rsV.getInt("tabela_id"));
                rsV.close();
            }
            // The reversed line is itself a facturi_articole row, so the line it reverses must be
            // synced before this one.
            DocumentsInvoiceproduct invProdStornata = invoiceProd.getStornoInvoiceProductId();
            if (invProdStornata != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"facturi_articole", invProdStornata.getId()}, user, firma);
                if (!rsV.next())
                    throw new UnknownTableId(DocumentsInvoiceproduct.class.getSimpleName(), invProdStornata.getId());
                invProdStornata.setClientDbId(rsV.getInt("tabela_id"));
                rsV.close();
            }
            // For lines linked to a fiscal receipt, the bonuri row must exist locally first.
            PaymentsFiscalReceipt receipt = invoiceProd.getFiscalReceiptId();
            if (receipt != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"bonuri", receipt.getId()}, user, firma);
                if (!rsV.next())
                    throw new UnknownTableId(PaymentsFiscalReceipt.class.getSimpleName(), receipt.getId());
                receipt.setClientDbId(rsV.getInt("tabela_id"));
                rsV.close();
            }

            InsertQuery.insertInvoiceProduct(invoiceProd, user, firma);
            return DBAccess.lastInsertId(user, firma);
        } else if (object instanceof CoreTranslation) {
            CoreTranslation translation = (CoreTranslation) object;
            InsertQuery.insertTranslation(translation, user, firma);
            return DBAccess.lastInsertId(user, firma);
        } else if (object instanceof CoreTranslationProduct) {
            CoreTranslationProduct translationProd = (CoreTranslationProduct) object;
            // Only the product link is translated; the language is passed to
            // insertTranslationProduct as it came from the server.
            CoreProduct product = translationProd.getProductId();
            if (product != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"articole", product.getId()}, user, firma);
                if (!rsV.next())
                    throw new UnknownTableId(CoreProduct.class.getSimpleName(), product.getId());
                product.setClientDbId(rsV.getInt("tabela_id"));
                rsV.close();
            }
            InsertQuery.insertTranslationProduct(translationProd, user, firma);
            return DBAccess.lastInsertId(user, firma);
        } else if (object instanceof CoreJournal) {
            CoreJournal cd = (CoreJournal) object;
            InsertQuery.insertJournal(cd, user, firma);
            return DBAccess.lastInsertId(user, firma);
        } else if (object instanceof DocumentsDiscountproduct) {
            // The document type letter picks the line table both ids are looked up in: n, s or a
            // select facturi_articole, p selects proforme_articole, z selects avize_articole; any
            // other letter leaves the lookup running against an empty table name.
            DocumentsDiscountproduct cd = (DocumentsDiscountproduct) object;
            // discount document id
            String tabela = "";
            if (cd.getDocumentType().equals("n") || cd.getDocumentType().equals("s") || cd.getDocumentType().equals("a"))
                tabela = "facturi_articole";
            else if (cd.getDocumentType().equals("p"))
                tabela = "proforme_articole";
            else if (cd.getDocumentType().equals("z"))
                tabela = "avize_articole";

            // Both the discount line id and the discounted line id are translated against the same
            // table and written back into the entity in place, replacing the server ids.
            String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
            ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{tabela, cd.getDocumentDiscountId()}, user, firma);
            if (rsV.next())
                cd.setDocumentDiscountId(rsV.getInt("tabela_id"));
            else
                throw new UnknownTableId(DocumentsDiscountproduct.class.getSimpleName(), cd.getDocumentDiscountId());
            rsV.close();

            s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
            rsV = DBAccess.executePreparedQuery(s, new Object[]{tabela, cd.getDocumentProductId()}, user, firma);
            if (rsV.next())
                cd.setDocumentProductId(rsV.getInt("tabela_id"));
            else
                throw new UnknownTableId(DocumentsDiscountproduct.class.getSimpleName(), cd.getDocumentProductId());
            rsV.close();

            InsertQuery.insertDiscountProduct(cd, user, firma);
            return DBAccess.lastInsertId(user, firma);
        } else if (object instanceof DocumentsMentions) {
            DocumentsMentions cd = (DocumentsMentions) object;
            InsertQuery.insertMentions(cd, user, firma);
            return DBAccess.lastInsertId(user, firma);
        } else if (object instanceof DocumentsStorno) {
            DocumentsStorno cs = (DocumentsStorno) object;
            DocumentsInvoice di = cs.getInvoiceId();
            // Storno references are translated only when their server id is positive; a zero or
            // negative id is passed on unchanged.
            if (di.getId() > 0) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"facturi", di.getId()}, user, firma);
                if (!rsV.next())
                    throw new UnknownTableId(DocumentsInvoice.class.getSimpleName(), di.getId());
                di.setClientDbId(rsV.getInt("tabela_id"));
                rsV.close();
            }
            di = cs.getStornoInvoiceId();
            if (di.getId() > 0) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"facturi", di.getId()}, user, firma);
                if (!rsV.next())
                    throw new UnknownTableId(DocumentsInvoice.class.getSimpleName(), di.getId());
                di.setClientDbId(rsV.getInt("tabela_id"));
                rsV.close();
            }
            InsertQuery.insertStorno(cs, user, firma);
            return DBAccess.lastInsertId(user, firma);
        } else if (object instanceof PaymentsPayment) {
            // Every reference of a payment is optional; each present one must be mapped or the
            // insert is refused.
            PaymentsPayment pp = (PaymentsPayment) object;
            CoreDocumentseries serie = pp.getDocumentSeriesId();
            if (serie != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"serii", serie.getId()}, user, firma);
                if (!rsV.next())
                    throw new UnknownTableId(CoreDocumentseries.class.getSimpleName(), serie.getId());
                serie.setClientDbId(rsV.getInt("tabela_id"));
                rsV.close();
            }
            CoreCompanydetails cc = pp.getCompanyDetailsId();
            if (cc != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"date_firma", cc.getId()}, user, firma);
                if (!rsV.next())
                    throw new UnknownTableId(CoreCompanydetails.class.getSimpleName(), cc.getId());
                cc.setClientDbId(rsV.getInt("tabela_id"));
                rsV.close();
            }
            DocumentsDocumentflags df = pp.getDocumentFlagsId();
            if (df != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"flags", df.getId()}, user, firma);
                if (!rsV.next())
                    throw new UnknownTableId(DocumentsDocumentflags.class.getSimpleName(), df.getId());
                df.setClientDbId(rsV.getInt("tabela_id"));
                rsV.close();
            }
            CoreBankaccount iban = pp.getIbanId();
            if (iban != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"ibans", iban.getId()}, user, firma);
                if (!rsV.next())
                    throw new UnknownTableId(CoreBankaccount.class.getSimpleName(), iban.getId());
                iban.setClientDbId(rsV.getInt("tabela_id"));
                rsV.close();
            }
            InsertQuery.insertPayment(pp, user, firma);
            return DBAccess.lastInsertId(user, firma);
        } else if (object instanceof PaymentsInvoicepayment) {
            // A link between invoice and payment needs both sides mapped; the invoice is checked
            // first, so a link missing both reports the invoice.
            PaymentsInvoicepayment pip = (PaymentsInvoicepayment) object;
            DocumentsInvoice di = pip.getInvoiceId();
            String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
            ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"facturi", di.getId()}, user, firma);
            if (rsV.next()) {
                di.setClientDbId(rsV.getInt("tabela_id"));
                rsV.close();

                PaymentsPayment pp = pip.getPaymentId();
                s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                rsV = DBAccess.executePreparedQuery(s, new Object[]{"incasari", pp.getId()}, user, firma);
                if (rsV.next()) {
                    pp.setClientDbId(rsV.getInt("tabela_id"));
                    rsV.close();
                    InsertQuery.insertInvoicePayment(pip, user, firma);
                    return DBAccess.lastInsertId(user, firma);
                } else
                    throw new UnknownTableId(PaymentsPayment.class.getSimpleName(), pp.getId());
            } else
                throw new UnknownTableId(DocumentsInvoice.class.getSimpleName(), di.getId());
        } else if (object instanceof PaymentsFiscalReceipt) {
            PaymentsFiscalReceipt pfr = (PaymentsFiscalReceipt) object;
            PaymentsPayment pp = pfr.getPaymentId();
            String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
            ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"incasari", pp.getId()}, user, firma);
            if (rsV.next()) {
                pp.setClientDbId(rsV.getInt("tabela_id"));
                rsV.close();
                // The receipt's cash flag picks the payment type by name: cash gives "Numerar",
                // anything else "Card"; that local row must exist or UnknownTableId is thrown with
                // server id 0.
                String tipIncasare = "Numerar";
                if (!pfr.getIsCash())
                    tipIncasare = "Card";
                int tipPlataIncasareId = 0;
                s = "SELECT tip_plata_incasare_id FROM tipuri_plati_incasari WHERE nume = ? ";
                rsV = DBAccess.executePreparedQuery(s, new Object[]{tipIncasare}, user, firma);
                if (rsV.next()) {
                    tipPlataIncasareId = rsV.getInt("tip_plata_incasare_id");
                    rsV.close();
                    // The resolved payment type id is passed separately because the receipt entity
                    // carries only the cash flag.
                    InsertQuery.insertFiscalReceipt(pfr, tipPlataIncasareId, user, firma);
                    return DBAccess.lastInsertId(user, firma);
                } else
                    throw new UnknownTableId("Nu s-a gasit id-ul local pe pentru TipuriPlatiIncasri, stip: " + tipIncasare, 0);
            } else
                throw new UnknownTableId(PaymentsPayment.class.getSimpleName(), pp.getId());
        } else if (object instanceof PaymentsFiscalReceiptProduct) {
            PaymentsFiscalReceiptProduct frp = (PaymentsFiscalReceiptProduct) object;
            CoreProduct product = frp.getProductId();
            if (product != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"articole", product.getId()}, user, firma);
                if (!rsV.next())
                    throw new UnknownTableId(CoreProduct.class.getSimpleName(), product.getId());
                product.setClientDbId(rsV.getInt("tabela_id"));
                rsV.close();
            }
            // The parent fiscal receipt is required and dereferenced directly; product and VAT
            // code are optional.
            PaymentsFiscalReceipt pfr = frp.getFiscalReceiptId();
            String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
            ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"bonuri", pfr.getId()}, user, firma);
            if (rsV.next()) {
                pfr.setClientDbId(rsV.getInt("tabela_id"));
                rsV.close();

                CoreVatcode cv = frp.getVatcodeId();
                if (cv != null) {
                    s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                    rsV = DBAccess.executePreparedQuery(s, new Object[]{"cote_tva", cv.getId()}, user, firma);
                    if (!rsV.next())
                        throw new UnknownTableId(CoreVatcode.class.getSimpleName(), cv.getId());
                    cv.setClientDbId(rsV.getInt("tabela_id"));
                    rsV.close();
                }

                InsertQuery.insertFiscalReceiptProduct(frp, user, firma);
                return DBAccess.lastInsertId(user, firma);
            } else
                throw new UnknownTableId(PaymentsFiscalReceipt.class.getSimpleName(), pfr.getId());
        } else if (object instanceof CoreConfig) {
            CoreConfig cc = (CoreConfig) object;
            InsertQuery.insertConfig(cc, user, firma);
            return DBAccess.lastInsertId(user, firma);
        } else if (object instanceof CoreCompanyconfig) {
            CoreCompanyconfig cc = (CoreCompanyconfig) object;
            InsertQuery.insertCompanyConfig(cc, user, firma);
            return DBAccess.lastInsertId(user, firma);
        } else if (object instanceof DocumentsType) {
            DocumentsType dt = (DocumentsType) object;
            InsertQuery.insertDocumentType(dt, user, firma);
            return DBAccess.lastInsertId(user, firma);
        } else if (object instanceof DocumentsOperationtype) {
            DocumentsOperationtype dt = (DocumentsOperationtype) object;
            InsertQuery.insertOperationType(dt, user, firma);
            return DBAccess.lastInsertId(user, firma);
        } else if (object instanceof DocumentsAviz) {
            // Avize follow the same reference rules as invoices: company details, flags and series
            // required and nested, everything else optional.
            DocumentsAviz aviz = (DocumentsAviz) object;
            CoreClient client = aviz.getClientId();
            if (client != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"clienti", client.getId()}, user, firma);
                if (!rsV.next())
                    throw new UnknownTableId(CoreClient.class.getSimpleName(), client.getId());
                client.setClientDbId(rsV.getInt("tabela_id"));
                rsV.close();
            }
            CoreCompanydetails cc = aviz.getCompanyDetailsId();
            String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
            ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"date_firma", cc.getId()}, user, firma);
            if (rsV.next()) {
                cc.setClientDbId(rsV.getInt("tabela_id"));
                rsV.close();

                CoreDelegate delegat = aviz.getDelegateId();
                if (delegat != null) {
                    s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                    rsV = DBAccess.executePreparedQuery(s, new Object[]{"delegati", delegat.getId()}, user, firma);
                    if (!rsV.next())
                        throw new UnknownTableId(CoreDelegate.class.getSimpleName(), delegat.getId());
                    delegat.setClientDbId(rsV.getInt("tabela_id"));
                    rsV.close();
                }
                DocumentsDocumentflags df = aviz.getDocumentFlagsId();
                s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                rsV = DBAccess.executePreparedQuery(s, new Object[]{"flags", df.getId()}, user, firma);
                if (rsV.next()) {
                    df.setClientDbId(rsV.getInt("tabela_id"));
                    rsV.close();

                    CoreDocumentseries serie = aviz.getDocumentSeriesId();
                    s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                    rsV = DBAccess.executePreparedQuery(s, new Object[]{"serii", serie.getId()}, user, firma);
                    if (rsV.next()) {
                        serie.setClientDbId(rsV.getInt("tabela_id"));
                        rsV.close();

                        CoreBankaccount iban = aviz.getIban1Id();
                        if (iban != null) {
                            s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                            rsV = DBAccess.executePreparedQuery(s, new Object[]{"ibans", iban.getId()}, user, firma);
                            if (!rsV.next())
                                throw new UnknownTableId(CoreBankaccount.class.getSimpleName(), iban.getId());
                            iban.setClientDbId(rsV.getInt("tabela_id"));
                            rsV.close();
                        }
                        iban = aviz.getIban2Id();
                        if (iban != null) {
                            s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                            rsV = DBAccess.executePreparedQuery(s, new Object[]{"ibans", iban.getId()}, user, firma);
                            if (!rsV.next())
                                throw new UnknownTableId(CoreBankaccount.class.getSimpleName(), iban.getId());
                            iban.setClientDbId(rsV.getInt("tabela_id"));
                            rsV.close();
                        }
                        iban = aviz.getIban3Id();
                        if (iban != null) {
                            s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                            rsV = DBAccess.executePreparedQuery(s, new Object[]{"ibans", iban.getId()}, user, firma);
                            if (!rsV.next())
                                throw new UnknownTableId(CoreBankaccount.class.getSimpleName(), iban.getId());
                            iban.setClientDbId(rsV.getInt("tabela_id"));
                            rsV.close();
                        }
                        iban = aviz.getIban4Id();
                        if (iban != null) {
                            s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                            rsV = DBAccess.executePreparedQuery(s, new Object[]{"ibans", iban.getId()}, user, firma);
                            if (!rsV.next())
                                throw new UnknownTableId(CoreBankaccount.class.getSimpleName(), iban.getId());
                            iban.setClientDbId(rsV.getInt("tabela_id"));
                            rsV.close();
                        }

                        CoreIssuer issuer = aviz.getIssuerId();
                        if (issuer != null) {
                            s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                            rsV = DBAccess.executePreparedQuery(s, new Object[]{"intocmitori", issuer.getId()}, user, firma);
                            if (!rsV.next())
                                throw new UnknownTableId(CoreIssuer.class.getSimpleName(), issuer.getId());
                            issuer.setClientDbId(rsV.getInt("tabela_id"));
                            rsV.close();
                        }
                        CoreUser user2 = aviz.getUserId();
                        if (user2 != null) {
                            s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                            rsV = DBAccess.executePreparedQuery(s, new Object[]{"users", user2.getId()}, user, firma);
                            if (!rsV.next())
                                throw new UnknownTableId(CoreUser.class.getSimpleName(), user2.getId());
                            user2.setClientDbId(rsV.getInt("tabela_id"));
                            rsV.close();
                        }
                        CoreVatcode vatcode = aviz.getVatCodeId();
                        if (vatcode != null) {
                            s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                            rsV = DBAccess.executePreparedQuery(s, new Object[]{"cote_tva", vatcode.getId()}, user, firma);
                            if (!rsV.next())
                                throw new UnknownTableId(CoreVatcode.class.getSimpleName(), vatcode.getId());
                            vatcode.setClientDbId(rsV.getInt("tabela_id"));
                            rsV.close();
                        }

                        // Reached only after company details, flags and series all resolved.
                        InsertQuery.insertAviz(aviz, user, firma);
                        return DBAccess.lastInsertId(user, firma);
                    } else
                        throw new UnknownTableId(CoreDocumentseries.class.getSimpleName(), serie.getId());

                } else
                    throw new UnknownTableId(DocumentsDocumentflags.class.getSimpleName(), df.getId());
            } else
                throw new UnknownTableId(CoreCompanydetails.class.getSimpleName(), cc.getId());
        } else if (object instanceof DocumentsAvizproduct) {
            DocumentsAvizproduct avizProd = (DocumentsAvizproduct) object;
            CoreProduct product = avizProd.getProductId();
            if (product != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"articole", product.getId()}, user, firma);
                if (!rsV.next())
                    throw new UnknownTableId(CoreProduct.class.getSimpleName(), product.getId());
                product.setClientDbId(rsV.getInt("tabela_id"));
                rsV.close();
            }
            // The parent aviz is optional, as the parent invoice is for invoice lines.
            DocumentsAviz di = avizProd.getAvizId();
            if (di != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"avize", di.getId()}, user, firma);
                if (!rsV.next())
                    throw new UnknownTableId(DocumentsAviz.class.getSimpleName(), di.getId());
                di.setClientDbId(rsV.getInt("tabela_id"));
                rsV.close();
            }
            CoreVatcode vat = avizProd.getVatCodeId();
            if (vat != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"cote_tva", vat.getId()}, user, firma);
                if (!rsV.next())
                    throw new UnknownTableId(CoreVatcode.class.getSimpleName(), vat.getId());
                vat.setClientDbId(rsV.getInt("tabela_id"));
                rsV.close();
            }

            InsertQuery.insertAvizProduct(avizProd, user, firma);
            return DBAccess.lastInsertId(user, firma);
        } else if (object instanceof DocumentsAvizinvoice) {
            // Needs both the invoice and the aviz mapped, checked in that order.
            DocumentsAvizinvoice avizInvoice = (DocumentsAvizinvoice) object;
            DocumentsInvoice dp = avizInvoice.getInvoiceId();
            String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
            ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"facturi", dp.getId()}, user, firma);
            if (rsV.next()) {
                dp.setClientDbId(rsV.getInt("tabela_id"));
                rsV.close();

                DocumentsAviz da = avizInvoice.getAvizId();
                s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                rsV = DBAccess.executePreparedQuery(s, new Object[]{"avize", da.getId()}, user, firma);
                if (rsV.next()) {
                    da.setClientDbId(rsV.getInt("tabela_id"));
                    rsV.close();
                    InsertQuery.insertAvizInvoice(avizInvoice, user, firma);
                    return DBAccess.lastInsertId(user, firma);
                } else
                    throw new UnknownTableId(DocumentsAviz.class.getSimpleName(), da.getId());
            } else
                throw new UnknownTableId(DocumentsInvoice.class.getSimpleName(), dp.getId());
        } else if (object instanceof DocumentsProforma) {
            // Proforme follow the invoice pattern again, with company details, flags and series
            // required.
            DocumentsProforma proforma = (DocumentsProforma) object;
            CoreClient client = proforma.getClientId();
            if (client != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"clienti", client.getId()}, user, firma);
                if (!rsV.next())
                    throw new UnknownTableId(CoreClient.class.getSimpleName(), client.getId());
                client.setClientDbId(rsV.getInt("tabela_id"));
                rsV.close();
            }
            CoreCompanydetails cc = proforma.getCompanyDetailsId();
            String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
            ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"date_firma", cc.getId()}, user, firma);
            if (rsV.next()) {
                cc.setClientDbId(rsV.getInt("tabela_id"));
                rsV.close();

                CoreDelegate delegat = proforma.getDelegateId();
                if (delegat != null) {
                    s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                    rsV = DBAccess.executePreparedQuery(s, new Object[]{"delegati", delegat.getId()}, user, firma);
                    if (!rsV.next())
                        throw new UnknownTableId(CoreDelegate.class.getSimpleName(), delegat.getId());
                    delegat.setClientDbId(rsV.getInt("tabela_id"));
                    rsV.close();
                }
                DocumentsDocumentflags df = proforma.getDocumentFlagsId();
                s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                rsV = DBAccess.executePreparedQuery(s, new Object[]{"flags", df.getId()}, user, firma);
                if (rsV.next()) {
                    df.setClientDbId(rsV.getInt("tabela_id"));
                    rsV.close();

                    CoreDocumentseries serie = proforma.getDocumentSeriesId();
                    s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                    rsV = DBAccess.executePreparedQuery(s, new Object[]{"serii", serie.getId()}, user, firma);
                    if (rsV.next()) {
                        serie.setClientDbId(rsV.getInt("tabela_id"));
                        rsV.close();

                        CoreBankaccount iban = proforma.getIban1Id();
                        if (iban != null) {
                            s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                            rsV = DBAccess.executePreparedQuery(s, new Object[]{"ibans", iban.getId()}, user, firma);
                            if (!rsV.next())
                                throw new UnknownTableId(CoreBankaccount.class.getSimpleName(), iban.getId());
                            iban.setClientDbId(rsV.getInt("tabela_id"));
                            rsV.close();
                        }
                        iban = proforma.getIban2Id();
                        if (iban != null) {
                            s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                            rsV = DBAccess.executePreparedQuery(s, new Object[]{"ibans", iban.getId()}, user, firma);
                            if (!rsV.next())
                                throw new UnknownTableId(CoreBankaccount.class.getSimpleName(), iban.getId());
                            iban.setClientDbId(rsV.getInt("tabela_id"));
                            rsV.close();
                        }
                        iban = proforma.getIban3Id();
                        if (iban != null) {
                            s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                            rsV = DBAccess.executePreparedQuery(s, new Object[]{"ibans", iban.getId()}, user, firma);
                            if (!rsV.next())
                                throw new UnknownTableId(CoreBankaccount.class.getSimpleName(), iban.getId());
                            iban.setClientDbId(rsV.getInt("tabela_id"));
                            rsV.close();
                        }
                        iban = proforma.getIban4Id();
                        if (iban != null) {
                            s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                            rsV = DBAccess.executePreparedQuery(s, new Object[]{"ibans", iban.getId()}, user, firma);
                            if (!rsV.next())
                                throw new UnknownTableId(CoreBankaccount.class.getSimpleName(), iban.getId());
                            iban.setClientDbId(rsV.getInt("tabela_id"));
                            rsV.close();
                        }

                        CoreIssuer issuer = proforma.getIssuerId();
                        if (issuer != null) {
                            s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                            rsV = DBAccess.executePreparedQuery(s, new Object[]{"intocmitori", issuer.getId()}, user, firma);
                            if (!rsV.next())
                                throw new UnknownTableId(CoreIssuer.class.getSimpleName(), issuer.getId());
                            issuer.setClientDbId(rsV.getInt("tabela_id"));
                            rsV.close();
                        }
                        CoreUser user2 = proforma.getUserId();
                        if (user2 != null) {
                            s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                            rsV = DBAccess.executePreparedQuery(s, new Object[]{"users", user2.getId()}, user, firma);
                            if (!rsV.next())
                                throw new UnknownTableId(CoreUser.class.getSimpleName(), user2.getId());
                            user2.setClientDbId(rsV.getInt("tabela_id"));
                            rsV.close();
                        }
                        CoreVatcode vatcode = proforma.getVatCodeId();
                        if (vatcode != null) {
                            s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                            rsV = DBAccess.executePreparedQuery(s, new Object[]{"cote_tva", vatcode.getId()}, user, firma);
                            if (!rsV.next())
                                throw new UnknownTableId(CoreVatcode.class.getSimpleName(), vatcode.getId());
                            vatcode.setClientDbId(rsV.getInt("tabela_id"));
                            rsV.close();
                        }

                        InsertQuery.insertProforma(proforma, user, firma);
                        return DBAccess.lastInsertId(user, firma);
                    } else
                        throw new UnknownTableId(CoreDocumentseries.class.getSimpleName(), serie.getId());

                } else
                    throw new UnknownTableId(DocumentsDocumentflags.class.getSimpleName(), df.getId());
            } else
                throw new UnknownTableId(CoreCompanydetails.class.getSimpleName(), cc.getId());
        } else if (object instanceof DocumentsProformaproduct) {
            DocumentsProformaproduct proformaProd = (DocumentsProformaproduct) object;
            CoreProduct product = proformaProd.getProductId();
            if (product != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"articole", product.getId()}, user, firma);
                if (!rsV.next())
                    throw new UnknownTableId(CoreProduct.class.getSimpleName(), product.getId());
                product.setClientDbId(rsV.getInt("tabela_id"));
                rsV.close();
            }
            // The parent proforma is optional for a proforma line.
            DocumentsProforma dp = proformaProd.getProformaId();
            if (dp != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"proforme", dp.getId()}, user, firma);
                if (!rsV.next())
                    throw new UnknownTableId(DocumentsProforma.class.getSimpleName(), dp.getId());
                dp.setClientDbId(rsV.getInt("tabela_id"));
                rsV.close();
            }
            CoreVatcode vat = proformaProd.getVatCodeId();
            if (vat != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"cote_tva", vat.getId()}, user, firma);
                if (!rsV.next())
                    throw new UnknownTableId(CoreVatcode.class.getSimpleName(), vat.getId());
                vat.setClientDbId(rsV.getInt("tabela_id"));
                rsV.close();
            }

            InsertQuery.insertProformaProduct(proformaProd, user, firma);
            return DBAccess.lastInsertId(user, firma);
        } else if (object instanceof DocumentsProformainvoice) {
            DocumentsProformainvoice proformaInvoice = (DocumentsProformainvoice) object;
            DocumentsProforma dp = proformaInvoice.getProformaId();
            String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
            ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"proforme", dp.getId()}, user, firma);
            if (rsV.next()) {
                dp.setClientDbId(rsV.getInt("tabela_id"));
                rsV.close();
                // docType "F" makes getInvoiceId a facturi server id; any other value is treated
                // as an avize id. The plain int is replaced in place by the local id before the
                // insert.
                if (proformaInvoice.getDocType().equals("F")) {
                    s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                    rsV = DBAccess.executePreparedQuery(s, new Object[]{"facturi", proformaInvoice.getInvoiceId()}, user, firma);
                    if (!rsV.next())
                        throw new UnknownTableId(DocumentsInvoice.class.getSimpleName(), proformaInvoice.getInvoiceId());
                    proformaInvoice.setInvoiceId(rsV.getInt("tabela_id"));
                    rsV.close();
                } else {
                    s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                    rsV = DBAccess.executePreparedQuery(s, new Object[]{"avize", proformaInvoice.getInvoiceId()}, user, firma);
                    if (!rsV.next())
                        throw new UnknownTableId(DocumentsAviz.class.getSimpleName(), proformaInvoice.getInvoiceId());
                    proformaInvoice.setInvoiceId(rsV.getInt("tabela_id"));
                    rsV.close();
                }

                InsertQuery.insertProformaInvoice(proformaInvoice, user, firma);
                return DBAccess.lastInsertId(user, firma);
            } else
                throw new UnknownTableId(DocumentsProforma.class.getSimpleName(), dp.getId());
        } else if (object instanceof CoreError) {
            CoreError err = (CoreError) object;
            InsertQuery.insertError(err, user, firma);
            return DBAccess.lastInsertId(user, firma);
        } else if (object instanceof CoreTip) {
            CoreTip tip = (CoreTip) object;
            InsertQuery.insertTip(tip, user, firma);
            return DBAccess.lastInsertId(user, firma);
        } else if (object instanceof CoreQuestion) {
            CoreQuestion q = (CoreQuestion) object;
            InsertQuery.insertQuestion(q, user, firma);
            return DBAccess.lastInsertId(user, firma);
        } else if (object instanceof CoreQuestionnaire) {
            CoreQuestionnaire q = (CoreQuestionnaire) object;
            InsertQuery.insertQuestionnaire(q, user, firma);
            return DBAccess.lastInsertId(user, firma);
        } else if (object instanceof CoreQuestionnairequestion) {
            // Both questionnaire and question must be mapped before the link row can be inserted.
            CoreQuestionnairequestion q = (CoreQuestionnairequestion) object;
            CoreQuestionnaire cq = q.getQuestionnaireId();
            String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
            ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"chestionare", cq.getId()}, user, firma);
            if (rsV.next()) {
                cq.setClientDbId(rsV.getInt("tabela_id"));
                rsV.close();
                CoreQuestion question = q.getQuestionId();
                s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                rsV = DBAccess.executePreparedQuery(s, new Object[]{"intrebari", question.getId()}, user, firma);
                if (rsV.next()) {
                    question.setClientDbId(rsV.getInt("tabela_id"));
                    rsV.close();
                    InsertQuery.insertQuestionnaireQuestion(q, user, firma);
                    return DBAccess.lastInsertId(user, firma);
                } else
                    throw new UnknownTableId(CoreQuestion.class.getSimpleName(), question.getId());
            } else
                throw new UnknownTableId(CoreQuestionnaire.class.getSimpleName(), cq.getId());
        } else if (object instanceof CoreAliasEmail) {
            CoreAliasEmail q = (CoreAliasEmail) object;
            // The alias's client is optional; a present but unmapped client stops the insert.
            CoreClient cc = q.getClientId();
            if (cc != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"clienti", cc.getId()}, user, firma);
                if (!rsV.next())
                    throw new UnknownTableId(CoreClient.class.getSimpleName(), cc.getId());
                cc.setClientDbId(rsV.getInt("tabela_id"));
                rsV.close();
            }
            InsertQuery.insertAliasEmail(q, user, firma);
            return DBAccess.lastInsertId(user, firma);
        } else if (object instanceof CoreCashRegister) {
            CoreCashRegister q = (CoreCashRegister) object;
            InsertQuery.insertCashRegister(q, user, firma);
            return DBAccess.lastInsertId(user, firma);
        } else if (object instanceof CoreDecl394) {
            CoreDecl394 q = (CoreDecl394) object;
            InsertQuery.insertDecl394(q, user, firma);
            return DBAccess.lastInsertId(user, firma);
        } else if (object instanceof DocumentsInvoicestorno) {
            DocumentsInvoicestorno q = (DocumentsInvoicestorno) object;
            InsertQuery.insertInvoiceStorno(q, user, firma);
            return DBAccess.lastInsertId(user, firma);
        } else if (object instanceof DocumentsPaymenttype) {
            DocumentsPaymenttype q = (DocumentsPaymenttype) object;
            InsertQuery.insertPaymentType(q, user, firma);
            return DBAccess.lastInsertId(user, firma);
        } else if (object instanceof CoreGeneralvalues) {
            CoreGeneralvalues q = (CoreGeneralvalues) object;
            InsertQuery.insertGeneralValues(q, user, firma);
            return DBAccess.lastInsertId(user, firma);
        } else if (object instanceof DocumentsCashoperations) {
            // The linked payment is optional, the cash register required and dereferenced
            // directly.
            DocumentsCashoperations q = (DocumentsCashoperations) object;
            PaymentsPayment fk = q.getFkId();
            if (fk != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"incasari", fk.getId()}, user, firma);
                if (!rsV.next())
                    throw new UnknownTableId(PaymentsPayment.class.getSimpleName(), fk.getId());
                fk.setClientDbId(rsV.getInt("tabela_id"));
                rsV.close();
            }
            CoreCashRegister cashRegister = q.getCashRegisterId();
            String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
            ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"registre_casa", cashRegister.getId()}, user, firma);
            if (rsV.next()) {
                cashRegister.setClientDbId(rsV.getInt("tabela_id"));
                rsV.close();
                InsertQuery.insertCashOperation(q, user, firma);
                return DBAccess.lastInsertId(user, firma);
            } else
                throw new UnknownTableId(CoreCashRegister.class.getSimpleName(), cashRegister.getId());
        } else if (object instanceof DocumentsColor) {
            DocumentsColor documentsColor = (DocumentsColor) object;
            InsertQuery.insertColor(documentsColor, user, firma);
            return DBAccess.lastInsertId(user, firma);
        }

        // A type reaching this line makes syncEntity log and answer -1 as the local id.
        return -1;
    }

    /**
     * Writes server values over the local row whose id syncEntity placed in clientDbId, after
     * translating every referenced server id to a local id as insertEntity does; unmapped
     * references throw UnknownTableId and unhandled types leave the database unchanged.
     */
    public static void saveEntity(EntityProperties object, String user, String firma) throws SQLException, ParseException, UnknownTableId {
         if(object instanceof CoreCurrency){
            CoreCurrency currency = (CoreCurrency) object;
            String q = "UPDATE monede SET simbol=?, denumire=?, folosit=? WHERE id = ?";
            // The currency row is located by clientDbId; its id itself is never changed by an
            // update.
            DBAccess.executePreparedUpdate(q, new Object[]{currency.getSymbol(), currency.getName(), currency.getIsUsed() ? 'y' : 'n', currency.getClientDbId()}, user, firma);
        }else if(object instanceof CoreCompanydetails){
            CoreCompanydetails cd = (CoreCompanydetails) object;
            InsertQuery.updateCompanyDetails(cd, user, firma);
        }else if(object instanceof CoreDelegate){
            CoreDelegate cd = (CoreDelegate) object;
            CoreClient client = cd.getClientId();
            if (client != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"clienti", client.getId()}, user, firma);
                if (rsV.next()) {
                    client.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreClient.class.getSimpleName(), client.getId());
                }
                rsV.close();
            }
            InsertQuery.updateDelegate(cd, user, firma);
        }else if(object instanceof CoreClient){
            CoreClient cc = (CoreClient) object;
            // As in insertEntity, an unmapped series is dropped from the client instead of failing
            // the update.
            CoreDocumentseries serie = cc.getDocumentseriesId();
            if (serie != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"serii", serie.getId()}, user, firma);
                if (rsV.next()) {
                    serie.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    cc.setDocumentseriesId(null);
                }
                rsV.close();
            }
            InsertQuery.updateClient(cc, user, firma);
        }else if(object instanceof CoreDocumentseries){
            CoreDocumentseries cd = (CoreDocumentseries) object;
            InsertQuery.updateDocumentSeries(cd, user, firma);
        }else if(object instanceof DocumentsDocumentflags){
            DocumentsDocumentflags df = (DocumentsDocumentflags) object;
            InsertQuery.updateDocumentFlags(df, user, firma);
        }else if(object instanceof CoreBankaccount){
            CoreBankaccount ba = (CoreBankaccount) object;
            InsertQuery.updateBankAccount(ba, user, firma);
        }else if(object instanceof CoreLanguage){
            CoreLanguage cl = (CoreLanguage) object;
            InsertQuery.updateLanguage(cl, user, firma);
        }else if(object instanceof CoreIssuer){
            CoreIssuer ci = (CoreIssuer) object;
            InsertQuery.updateIssuer(ci, user, firma);
        }else if(object instanceof CoreVatcode){
            CoreVatcode cv = (CoreVatcode) object;
            InsertQuery.updateVatcode(cv, user, firma);
        }else if(object instanceof CoreUser){
            CoreUser cu = (CoreUser) object;
            InsertQuery.updateUser(cu, user, firma);
        }else if(object instanceof CoreEmployee){
            CoreEmployee e = (CoreEmployee) object;
            InsertQuery.updateEmployee(e, user, firma);
        }else if(object instanceof CoreProduct){
            CoreProduct product = (CoreProduct) object;
            CoreVatcode vat = product.getVatCodeId();
            if (vat != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"cote_tva", vat.getId()}, user, firma);
                if (rsV.next()) {
                    vat.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreVatcode.class.getSimpleName(), vat.getId());
                }
                rsV.close();
            }
            InsertQuery.updateProduct(product, user, firma);
        }else if (object instanceof DocumentsInvoice) {
            DocumentsInvoice invoice = (DocumentsInvoice) object;
            CoreClient client = invoice.getClientId();
            if (client != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"clienti", client.getId()}, user, firma);
                if (rsV.next()) {
                    client.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreClient.class.getSimpleName(), client.getId());
                }
                rsV.close();
            }
            // Required references are checked one after another here rather than nested, but in
            // the same order as in insertEntity: company details, then flags, then series.
            CoreCompanydetails cc = invoice.getCompanyDetailsId();
            String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
            ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"date_firma", cc.getId()}, user, firma);
            if (rsV.next()) {
                cc.setClientDbId(rsV.getInt("tabela_id"));
            } else {
                throw new UnknownTableId(CoreCompanydetails.class.getSimpleName(), cc.getId());
            }
            rsV.close();
            CoreDelegate delegat = invoice.getDelegateId();
            if (delegat != null) {
                s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                rsV = DBAccess.executePreparedQuery(s, new Object[]{"delegati", delegat.getId()}, user, firma);
                if (rsV.next()) {
                    delegat.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreDelegate.class.getSimpleName(), delegat.getId());
                }
                rsV.close();
            }
            DocumentsDocumentflags df = invoice.getDocumentFlagsId();
            s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
            rsV = DBAccess.executePreparedQuery(s, new Object[]{"flags", df.getId()}, user, firma);
            if (rsV.next()) {
                df.setClientDbId(rsV.getInt("tabela_id"));
            } else {
                throw new UnknownTableId(DocumentsDocumentflags.class.getSimpleName(), df.getId());
            }
            rsV.close();
            CoreDocumentseries serie = invoice.getDocumentSeriesId();
            s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
            rsV = DBAccess.executePreparedQuery(s, new Object[]{"serii", serie.getId()}, user, firma);
            if (rsV.next()) {
                serie.setClientDbId(rsV.getInt("tabela_id"));
            } else {
                throw new UnknownTableId(CoreDocumentseries.class.getSimpleName(), serie.getId());
            }
            rsV.close();
            CoreBankaccount iban = invoice.getIban1Id();
            if (iban != null) {
                s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                rsV = DBAccess.executePreparedQuery(s, new Object[]{"ibans", iban.getId()}, user, firma);
                if (rsV.next()) {
                    iban.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreBankaccount.class.getSimpleName(), iban.getId());
                }
                rsV.close();
            }
            iban = invoice.getIban2Id();
            if (iban != null) {
                s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                rsV = DBAccess.executePreparedQuery(s, new Object[]{"ibans", iban.getId()}, user, firma);
                if (rsV.next()) {
                    iban.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreBankaccount.class.getSimpleName(), iban.getId());
                }
                rsV.close();
            }
            iban = invoice.getIban3Id();
            if (iban != null) {
                s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                rsV = DBAccess.executePreparedQuery(s, new Object[]{"ibans", iban.getId()}, user, firma);
                if (rsV.next()) {
                    iban.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreBankaccount.class.getSimpleName(), iban.getId());
                }
                rsV.close();
            }
            iban = invoice.getIban4Id();
            if (iban != null) {
                s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                rsV = DBAccess.executePreparedQuery(s, new Object[]{"ibans", iban.getId()}, user, firma);
                if (rsV.next()) {
                    iban.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreBankaccount.class.getSimpleName(), iban.getId());
                }
                rsV.close();
            }
            CoreIssuer issuer = invoice.getIssuerId();
            if (issuer != null) {
                s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                rsV = DBAccess.executePreparedQuery(s, new Object[]{"intocmitori", issuer.getId()}, user, firma);
                if (rsV.next()) {
                    issuer.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreIssuer.class.getSimpleName(), issuer.getId());
                }
                rsV.close();
            }
            CoreUser user2 = invoice.getUserId();
            if (user2 != null) {
                s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                rsV = DBAccess.executePreparedQuery(s, new Object[]{"users", user2.getId()}, user, firma);
                if (rsV.next()) {
                    user2.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreUser.class.getSimpleName(), user2.getId());
                }
                rsV.close();
            }
            CoreVatcode vatcode = invoice.getVatCodeId();
            if (vatcode != null) {
                s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                rsV = DBAccess.executePreparedQuery(s, new Object[]{"cote_tva", vatcode.getId()}, user, firma);
                if (rsV.next()) {
                    vatcode.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreVatcode.class.getSimpleName(), vatcode.getId());
                }
                rsV.close();
            }
            InsertQuery.updateInvoice(invoice, user, firma);
        }else if(object instanceof DocumentsInvoiceproduct){
            DocumentsInvoiceproduct invoiceProd = (DocumentsInvoiceproduct) object;
            CoreProduct product = invoiceProd.getProductId();
            if (product != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"articole", product.getId()}, user, firma);
                if (rsV.next()) {
                    product.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreProduct.class.getSimpleName(), product.getId());
                }
                rsV.close();
            }
            DocumentsInvoice di = invoiceProd.getInvoiceId();
            if (di != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"facturi", di.getId()}, user, firma);
                if (rsV.next()) {
                    di.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(DocumentsInvoice.class.getSimpleName(), di.getId());
                }
                rsV.close();
            }
            CoreVatcode vat = invoiceProd.getVatCodeId();
            if (vat != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"cote_tva", vat.getId()}, user, firma);
                if (rsV.next()) {
                    vat.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreVatcode.class.getSimpleName(), vat.getId());
                }
                rsV.close();
            }
            DocumentsStorno ds = invoiceProd.getStornoId();
            if (ds != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"stornari", ds.getId()}, user, firma);
                if (rsV.next()) {
                    ds.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(DocumentsStorno.class.getSimpleName(), ds.getId());
                }
                rsV.close();
            }
            DocumentsInvoice invoiceStorno = invoiceProd.getStornoInvoiceId();
            if (invoiceStorno != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"facturi", invoiceStorno.getId()}, user, firma);
                if (rsV.next()) {
                    invoiceStorno.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(DocumentsInvoice.class.getSimpleName(), invoiceStorno.getId());
                }
                rsV.close();
            }
            DocumentsInvoiceproduct invProdStornata = invoiceProd.getStornoInvoiceProductId();
            if (invProdStornata != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"facturi_articole", invProdStornata.getId()}, user, firma);
                if (rsV.next()) {
                    invProdStornata.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(DocumentsInvoiceproduct.class.getSimpleName(), invProdStornata.getId());
                }
                rsV.close();
            }
            PaymentsFiscalReceipt receipt = invoiceProd.getFiscalReceiptId();
            if (receipt != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"bonuri", receipt.getId()}, user, firma);
                if (rsV.next()) {
                    receipt.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(PaymentsFiscalReceipt.class.getSimpleName(), receipt.getId());
                }
                rsV.close();
            }
            // updateInvoiceProduct receives the line with all present references already carrying
            // local ids.
            InsertQuery.updateInvoiceProduct(invoiceProd, user, firma);
        }else if(object instanceof CoreTranslation){
            CoreTranslation translation = (CoreTranslation) object;
            InsertQuery.updateTranslation(translation, user, firma);
        }else if(object instanceof CoreTranslationProduct){
            CoreTranslationProduct translationProd = (CoreTranslationProduct) object;
            CoreProduct product = translationProd.getProductId();
            if(product != null){
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"articole", product.getId()}, user, firma);
                if (rsV.next()) {
                    product.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreProduct.class.getSimpleName(), product.getId());
                }
                rsV.close();
            }
            InsertQuery.updateTranslationProduct(translationProd, user, firma);
        }else if(object instanceof CoreJournal){
            CoreJournal cd = (CoreJournal) object;
            InsertQuery.updateJournal(cd, user, firma);
        }else if (object instanceof DocumentsDiscountproduct) {
            DocumentsDiscountproduct cd = (DocumentsDiscountproduct) object;
            String tabela = "";
            // Same letter-to-table choice as in insertEntity; both translated ids replace the
            // server ids on the entity.
            if(cd.getDocumentType().equals("n") || cd.getDocumentType().equals("s") || cd.getDocumentType().equals("a")){
                tabela = "facturi_articole";
            }else if(cd.getDocumentType().equals("p")){
                tabela = "proforme_articole";
            }else if(cd.getDocumentType().equals("z")){
                tabela = "avize_articole";
            }
            String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
            ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{tabela, cd.getDocumentDiscountId()}, user, firma);
            if (rsV.next()) {
                cd.setDocumentDiscountId(rsV.getInt("tabela_id"));
            } else {
                throw new UnknownTableId(DocumentsDiscountproduct.class.getSimpleName(), cd.getDocumentDiscountId());
            }
            rsV.close();
            s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
            rsV = DBAccess.executePreparedQuery(s, new Object[]{tabela, cd.getDocumentProductId()}, user, firma);
            if (rsV.next()) {
                cd.setDocumentProductId(rsV.getInt("tabela_id"));
            } else {
                throw new UnknownTableId(DocumentsDiscountproduct.class.getSimpleName(), cd.getDocumentProductId());
            }
            rsV.close();
            InsertQuery.updateDiscountProduct(cd, user, firma);
        }else if (object instanceof DocumentsMentions) {
            DocumentsMentions cd = (DocumentsMentions) object;
            InsertQuery.updateMentions(cd, user, firma);
        }else if(object instanceof DocumentsStorno){
            DocumentsStorno cs = (DocumentsStorno) object;
            DocumentsInvoice di = cs.getInvoiceId();
            // Only positive server ids are translated, matching insertEntity's storno handling.
            if(di.getId() > 0){
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"facturi", di.getId()}, user, firma);
                if (rsV.next()) {
                    di.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(DocumentsInvoice.class.getSimpleName(), di.getId());
                }
                rsV.close();
            }
            di = cs.getStornoInvoiceId();
            if(di.getId() > 0){
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"facturi", di.getId()}, user, firma);
                if (rsV.next()) {
                    di.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(DocumentsInvoice.class.getSimpleName(), di.getId());
                }
                rsV.close();
            }
            InsertQuery.updateStorno(cs, user, firma);
        }
        // This test starts a new if statement instead of continuing the else-if chain, so it and
        // the chain that follows are evaluated even after one of the branches above has run.
        if(object instanceof PaymentsPayment){
            PaymentsPayment pp = (PaymentsPayment) object;
            CoreDocumentseries serie = pp.getDocumentSeriesId();
            if (serie != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"serii", serie.getId()}, user, firma);
                if (rsV.next()) {
                    serie.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreDocumentseries.class.getSimpleName(), serie.getId());
                }
                rsV.close();
            }
            CoreCompanydetails cc = pp.getCompanyDetailsId();
            if (cc != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"date_firma", cc.getId()}, user, firma);
                if (rsV.next()) {
                    cc.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreCompanydetails.class.getSimpleName(), cc.getId());
                }
                rsV.close();
            }
            DocumentsDocumentflags df = pp.getDocumentFlagsId();
            if (df != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"flags", df.getId()}, user, firma);
                if (rsV.next()) {
                    df.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(DocumentsDocumentflags.class.getSimpleName(), df.getId());
                }
                rsV.close();
            }
            CoreBankaccount iban = pp.getIbanId();
            if(iban != null){
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"ibans", iban.getId()}, user, firma);
                if (rsV.next()) {
                    iban.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreBankaccount.class.getSimpleName(), iban.getId());
                }
                rsV.close();
            }
            InsertQuery.updatePayment(pp, user, firma);
        }
        // The invoice-payment link is updated only after both its invoice and its payment resolve.
        if(object instanceof PaymentsInvoicepayment){
            PaymentsInvoicepayment pip = (PaymentsInvoicepayment) object;
            DocumentsInvoice di = pip.getInvoiceId();
            String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
            ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"facturi", di.getId()}, user, firma);
            if (rsV.next()) {
                di.setClientDbId(rsV.getInt("tabela_id"));
            } else {
                throw new UnknownTableId(DocumentsInvoice.class.getSimpleName(), di.getId());
            }
            rsV.close();
            PaymentsPayment pp = pip.getPaymentId();
            s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
            rsV = DBAccess.executePreparedQuery(s, new Object[]{"incasari", pp.getId()}, user, firma);
            if(rsV.next()){
                pp.setClientDbId(rsV.getInt("tabela_id"));
            }else{
                throw new UnknownTableId(PaymentsPayment.class.getSimpleName(), pp.getId());
            }
            rsV.close();
            InsertQuery.updateInvoicePayment(pip, user, firma);
        }else if(object instanceof PaymentsFiscalReceipt){
            PaymentsFiscalReceipt pfr = (PaymentsFiscalReceipt) object;
            PaymentsPayment pp = pfr.getPaymentId();
            String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
            ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"incasari", pp.getId()}, user, firma);
            if(rsV.next()){
                pp.setClientDbId(rsV.getInt("tabela_id"));
            }else{
                throw new UnknownTableId(PaymentsPayment.class.getSimpleName(), pp.getId());
            }
            rsV.close();
            // Same cash-or-card payment-type lookup as in insertEntity, with the resolved id
            // handed to updateFiscalReceipt.
            String tipIncasare = "Numerar";
            if(!pfr.getIsCash()){
                tipIncasare = "Card";
            }
            int tipPlataIncasareId = 0;
            s = "SELECT tip_plata_incasare_id FROM tipuri_plati_incasari WHERE nume = ? ";
            rsV = DBAccess.executePreparedQuery(s, new Object[]{tipIncasare}, user, firma);
            if(rsV.next()){
                tipPlataIncasareId = rsV.getInt("tip_plata_incasare_id");
            }else{
                throw new UnknownTableId("Nu s-a gasit id-ul local pe pentru TipuriPlatiIncasri, stip: "+tipIncasare, 0);
            }
            rsV.close();
            InsertQuery.updateFiscalReceipt(pfr, tipPlataIncasareId, user, firma);
        }else if (object instanceof PaymentsFiscalReceiptProduct) {
            PaymentsFiscalReceiptProduct frp = (PaymentsFiscalReceiptProduct) object;
            CoreProduct product = frp.getProductId();
            if (product != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"articole", product.getId()}, user, firma);
                if (rsV.next()) {
                    product.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(PaymentsFiscalReceiptProduct.class.getSimpleName(), product.getId());
                }
                rsV.close();
            }
            // The parent receipt is required for the update, as for the insert.
            PaymentsFiscalReceipt pfr = frp.getFiscalReceiptId();
            String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
            ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"bonuri", pfr.getId()}, user, firma);
            if (rsV.next()) {
                pfr.setClientDbId(rsV.getInt("tabela_id"));
            } else {
                throw new UnknownTableId(PaymentsFiscalReceipt.class.getSimpleName(), pfr.getId());
            }
            rsV.close();
            CoreVatcode cv = frp.getVatcodeId();
            if(cv != null){
                s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                rsV = DBAccess.executePreparedQuery(s, new Object[]{"cote_tva", cv.getId()}, user, firma);
                if (rsV.next()) {
                    cv.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreVatcode.class.getSimpleName(), cv.getId());
                }
                rsV.close();
            }
            InsertQuery.updateFiscalReceiptProduct(frp, user, firma);
        }else if(object instanceof CoreConfig){
            CoreConfig cc = (CoreConfig) object;
            InsertQuery.updateConfig(cc, user, firma);
        }else if(object instanceof CoreCompanyconfig){
            CoreCompanyconfig cc = (CoreCompanyconfig) object;
            InsertQuery.updateCompanyConfig(cc, user, firma);
        }else if(object instanceof DocumentsType){
            DocumentsType dt = (DocumentsType) object;
            InsertQuery.updateDocumentType(dt, user, firma);
        }else if(object instanceof DocumentsOperationtype){
            DocumentsOperationtype dt = (DocumentsOperationtype) object;
            InsertQuery.updateOperationType(dt, user, firma);
        }else if(object instanceof DocumentsAviz){
            // Avize updates resolve the same references as invoice updates before calling
            // updateAviz.
            DocumentsAviz aviz = (DocumentsAviz) object;
            CoreClient client = aviz.getClientId();
            if (client != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"clienti", client.getId()}, user, firma);
                if (rsV.next()) {
                    client.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreClient.class.getSimpleName(), client.getId());
                }
                rsV.close();
            }
            CoreCompanydetails cc = aviz.getCompanyDetailsId();
            String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
            ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"date_firma", cc.getId()}, user, firma);
            if (rsV.next()) {
                cc.setClientDbId(rsV.getInt("tabela_id"));
            } else {
                throw new UnknownTableId(CoreCompanydetails.class.getSimpleName(), cc.getId());
            }
            rsV.close();
            CoreDelegate delegat = aviz.getDelegateId();
            if (delegat != null) {
                s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                rsV = DBAccess.executePreparedQuery(s, new Object[]{"delegati", delegat.getId()}, user, firma);
                if (rsV.next()) {
                    delegat.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreDelegate.class.getSimpleName(), delegat.getId());
                }
                rsV.close();
            }
            DocumentsDocumentflags df = aviz.getDocumentFlagsId();
            s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
            rsV = DBAccess.executePreparedQuery(s, new Object[]{"flags", df.getId()}, user, firma);
            if (rsV.next()) {
                df.setClientDbId(rsV.getInt("tabela_id"));
            } else {
                throw new UnknownTableId(DocumentsDocumentflags.class.getSimpleName(), df.getId());
            }
            rsV.close();
            CoreDocumentseries serie = aviz.getDocumentSeriesId();
            s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
            rsV = DBAccess.executePreparedQuery(s, new Object[]{"serii", serie.getId()}, user, firma);
            if (rsV.next()) {
                serie.setClientDbId(rsV.getInt("tabela_id"));
            } else {
                throw new UnknownTableId(CoreDocumentseries.class.getSimpleName(), serie.getId());
            }
            rsV.close();
            CoreBankaccount iban = aviz.getIban1Id();
            if (iban != null) {
                s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                rsV = DBAccess.executePreparedQuery(s, new Object[]{"ibans", iban.getId()}, user, firma);
                if (rsV.next()) {
                    iban.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreBankaccount.class.getSimpleName(), iban.getId());
                }
                rsV.close();
            }
            iban = aviz.getIban2Id();
            if (iban != null) {
                s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                rsV = DBAccess.executePreparedQuery(s, new Object[]{"ibans", iban.getId()}, user, firma);
                if (rsV.next()) {
                    iban.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreBankaccount.class.getSimpleName(), iban.getId());
                }
                rsV.close();
            }
            iban = aviz.getIban3Id();
            if (iban != null) {
                s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                rsV = DBAccess.executePreparedQuery(s, new Object[]{"ibans", iban.getId()}, user, firma);
                if (rsV.next()) {
                    iban.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreBankaccount.class.getSimpleName(), iban.getId());
                }
                rsV.close();
            }
            iban = aviz.getIban4Id();
            if (iban != null) {
                s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                rsV = DBAccess.executePreparedQuery(s, new Object[]{"ibans", iban.getId()}, user, firma);
                if (rsV.next()) {
                    iban.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreBankaccount.class.getSimpleName(), iban.getId());
                }
                rsV.close();
            }
            CoreIssuer issuer = aviz.getIssuerId();
            if (issuer != null) {
                s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                rsV = DBAccess.executePreparedQuery(s, new Object[]{"intocmitori", issuer.getId()}, user, firma);
                if (rsV.next()) {
                    issuer.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreIssuer.class.getSimpleName(), issuer.getId());
                }
                rsV.close();
            }
            CoreUser user2 = aviz.getUserId();
            if (user2 != null) {
                s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                rsV = DBAccess.executePreparedQuery(s, new Object[]{"users", user2.getId()}, user, firma);
                if (rsV.next()) {
                    user2.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreUser.class.getSimpleName(), user2.getId());
                }
                rsV.close();
            }
            CoreVatcode vatcode = aviz.getVatCodeId();
            if (vatcode != null) {
                s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                rsV = DBAccess.executePreparedQuery(s, new Object[]{"cote_tva", vatcode.getId()}, user, firma);
                if (rsV.next()) {
                    vatcode.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreVatcode.class.getSimpleName(), vatcode.getId());
                }
                rsV.close();
            }
            InsertQuery.updateAviz(aviz, user, firma);
        }else if(object instanceof DocumentsAvizproduct) {
            DocumentsAvizproduct avizProd = (DocumentsAvizproduct) object;
            CoreProduct product = avizProd.getProductId();
            if (product != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"articole", product.getId()}, user, firma);
                if (rsV.next()) {
                    product.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreProduct.class.getSimpleName(), product.getId());
                }
                rsV.close();
            }
            DocumentsAviz di = avizProd.getAvizId();
            if (di != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"avize", di.getId()}, user, firma);
                if (rsV.next()) {
                    di.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(DocumentsAviz.class.getSimpleName(), di.getId());
                }
                rsV.close();
            }
            CoreVatcode vat = avizProd.getVatCodeId();
            if (vat != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"cote_tva", vat.getId()}, user, firma);
                if (rsV.next()) {
                    vat.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreVatcode.class.getSimpleName(), vat.getId());
                }
                rsV.close();
            }
            InsertQuery.updateAvizProduct(avizProd, user, firma);
        }else if(object instanceof DocumentsAvizinvoice){
            // Both sides of the aviz-invoice link must be mapped before it is updated.
            DocumentsAvizinvoice avizInvoice = (DocumentsAvizinvoice) object;
            DocumentsInvoice dp = avizInvoice.getInvoiceId();
            String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
            ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"facturi", dp.getId()}, user, firma);
            if(rsV.next()){
                dp.setClientDbId(rsV.getInt("tabela_id"));
            }else{
                throw new UnknownTableId(DocumentsInvoice.class.getSimpleName(), dp.getId());
            }
            rsV.close();
            DocumentsAviz da = avizInvoice.getAvizId();
            s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
            rsV = DBAccess.executePreparedQuery(s, new Object[]{"avize", da.getId()}, user, firma);
            if(rsV.next()){
                da.setClientDbId(rsV.getInt("tabela_id"));
            }else{
                throw new UnknownTableId(DocumentsAviz.class.getSimpleName(), da.getId());
            }
            rsV.close();
            InsertQuery.updateAvizInvoice(avizInvoice, user, firma);
        }
        else if(object instanceof DocumentsProforma){
            // Proforma updates resolve client, company details, delegate, flags, series, IBANs,
            // issuer, user and VAT code like invoices.
            DocumentsProforma proforma = (DocumentsProforma) object;
            CoreClient client = proforma.getClientId();
            if (client != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"clienti", client.getId()}, user, firma);
                if (rsV.next()) {
                    client.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreClient.class.getSimpleName(), client.getId());
                }
                rsV.close();
            }
            CoreCompanydetails cc = proforma.getCompanyDetailsId();
            String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
            ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"date_firma", cc.getId()}, user, firma);
            if (rsV.next()) {
                cc.setClientDbId(rsV.getInt("tabela_id"));
            } else {
                throw new UnknownTableId(CoreCompanydetails.class.getSimpleName(), cc.getId());
            }
            rsV.close();
            CoreDelegate delegat = proforma.getDelegateId();
            if (delegat != null) {
                s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                rsV = DBAccess.executePreparedQuery(s, new Object[]{"delegati", delegat.getId()}, user, firma);
                if (rsV.next()) {
                    delegat.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreDelegate.class.getSimpleName(), delegat.getId());
                }
                rsV.close();
            }
            DocumentsDocumentflags df = proforma.getDocumentFlagsId();
            s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
            rsV = DBAccess.executePreparedQuery(s, new Object[]{"flags", df.getId()}, user, firma);
            if (rsV.next()) {
                df.setClientDbId(rsV.getInt("tabela_id"));
            } else {
                throw new UnknownTableId(DocumentsDocumentflags.class.getSimpleName(), df.getId());
            }
            rsV.close();
            CoreDocumentseries serie = proforma.getDocumentSeriesId();
            s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
            rsV = DBAccess.executePreparedQuery(s, new Object[]{"serii", serie.getId()}, user, firma);
            if (rsV.next()) {
                serie.setClientDbId(rsV.getInt("tabela_id"));
            } else {
                throw new UnknownTableId(CoreDocumentseries.class.getSimpleName(), serie.getId());
            }
            rsV.close();
            CoreBankaccount iban = proforma.getIban1Id();
            if (iban != null) {
                s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                rsV = DBAccess.executePreparedQuery(s, new Object[]{"ibans", iban.getId()}, user, firma);
                if (rsV.next()) {
                    iban.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreBankaccount.class.getSimpleName(), iban.getId());
                }
                rsV.close();
            }
            iban = proforma.getIban2Id();
            if (iban != null) {
                s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                rsV = DBAccess.executePreparedQuery(s, new Object[]{"ibans", iban.getId()}, user, firma);
                if (rsV.next()) {
                    iban.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreBankaccount.class.getSimpleName(), iban.getId());
                }
                rsV.close();
            }
            iban = proforma.getIban3Id();
            if (iban != null) {
                s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                rsV = DBAccess.executePreparedQuery(s, new Object[]{"ibans", iban.getId()}, user, firma);
                if (rsV.next()) {
                    iban.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreBankaccount.class.getSimpleName(), iban.getId());
                }
                rsV.close();
            }
            iban = proforma.getIban4Id();
            if (iban != null) {
                s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                rsV = DBAccess.executePreparedQuery(s, new Object[]{"ibans", iban.getId()}, user, firma);
                if (rsV.next()) {
                    iban.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreBankaccount.class.getSimpleName(), iban.getId());
                }
                rsV.close();
            }
            CoreIssuer issuer = proforma.getIssuerId();
            if (issuer != null) {
                s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                rsV = DBAccess.executePreparedQuery(s, new Object[]{"intocmitori", issuer.getId()}, user, firma);
                if (rsV.next()) {
                    issuer.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreIssuer.class.getSimpleName(), issuer.getId());
                }
                rsV.close();
            }
            CoreUser user2 = proforma.getUserId();
            if (user2 != null) {
                s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                rsV = DBAccess.executePreparedQuery(s, new Object[]{"users", user2.getId()}, user, firma);
                if (rsV.next()) {
                    user2.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreUser.class.getSimpleName(), user2.getId());
                }
                rsV.close();
            }
            CoreVatcode vatcode = proforma.getVatCodeId();
            if (vatcode != null) {
                s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                rsV = DBAccess.executePreparedQuery(s, new Object[]{"cote_tva", vatcode.getId()}, user, firma);
                if (rsV.next()) {
                    vatcode.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreVatcode.class.getSimpleName(), vatcode.getId());
                }
                rsV.close();
            }
            InsertQuery.updateProforma(proforma, user, firma);
        }else if(object instanceof DocumentsProformaproduct) {
            DocumentsProformaproduct proformaProd = (DocumentsProformaproduct) object;
            CoreProduct product = proformaProd.getProductId();
            if (product != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"articole", product.getId()}, user, firma);
                if (rsV.next()) {
                    product.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreProduct.class.getSimpleName(), product.getId());
                }
                rsV.close();
            }
            DocumentsProforma dp = proformaProd.getProformaId();
            if (dp != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"proforme", dp.getId()}, user, firma);
                if (rsV.next()) {
                    dp.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(DocumentsProforma.class.getSimpleName(), dp.getId());
                }
                rsV.close();
            }
            CoreVatcode vat = proformaProd.getVatCodeId();
            if (vat != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"cote_tva", vat.getId()}, user, firma);
                if (rsV.next()) {
                    vat.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreVatcode.class.getSimpleName(), vat.getId());
                }
                rsV.close();
            }
            InsertQuery.updateProformaProduct(proformaProd, user, firma);
        }else if(object instanceof DocumentsProformainvoice){
            DocumentsProformainvoice proformaInvoice = (DocumentsProformainvoice) object;
            DocumentsProforma dp = proformaInvoice.getProformaId();
            String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
            ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"proforme", dp.getId()}, user, firma);
            if(rsV.next()){
                dp.setClientDbId(rsV.getInt("tabela_id"));
            }else{
                throw new UnknownTableId(DocumentsProforma.class.getSimpleName(), dp.getId());
            }
            rsV.close();
            // "F" selects facturi, anything else avize, exactly as in insertEntity.
            if(proformaInvoice.getDocType().equals("F")){
                s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                rsV = DBAccess.executePreparedQuery(s, new Object[]{"facturi", proformaInvoice.getInvoiceId()}, user, firma);
                if(rsV.next()){
                    proformaInvoice.setInvoiceId(rsV.getInt("tabela_id"));
                }else{
                    throw new UnknownTableId(DocumentsInvoice.class.getSimpleName(), proformaInvoice.getInvoiceId());
                }
                rsV.close();
            }else{//esteAviz
                s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                rsV = DBAccess.executePreparedQuery(s, new Object[]{"avize", proformaInvoice.getInvoiceId()}, user, firma);
                if(rsV.next()){
                    proformaInvoice.setInvoiceId(rsV.getInt("tabela_id"));
                }else{
                    throw new UnknownTableId(DocumentsAviz.class.getSimpleName(), proformaInvoice.getInvoiceId());
                }
                rsV.close();
            }
            InsertQuery.updateProformaInvoice(proformaInvoice, user, firma);
        }else if(object instanceof CoreError){
            CoreError err = (CoreError) object;
            InsertQuery.updateError(err, user, firma);
        } else if(object instanceof CoreTip){
            CoreTip tip = (CoreTip) object;
            InsertQuery.updateTip(tip, user, firma);
        } else if(object instanceof CoreQuestion){
            CoreQuestion q = (CoreQuestion) object;
            InsertQuery.updateQuestion(q, user, firma);
        } else if(object instanceof CoreQuestionnaire){
            CoreQuestionnaire q = (CoreQuestionnaire) object;
            InsertQuery.updateQuestionnaire(q, user, firma);
        } else if(object instanceof CoreQuestionnairequestion){
            // Questionnaire and question must both be mapped for the link update.
            CoreQuestionnairequestion q = (CoreQuestionnairequestion) object;
            CoreQuestionnaire cq = q.getQuestionnaireId();

            String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
            ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"chestionare", cq.getId()}, user, firma);
            if (rsV.next()) {
                cq.setClientDbId(rsV.getInt("tabela_id"));
            } else {
                throw new UnknownTableId(CoreQuestionnaire.class.getSimpleName(), cq.getId());
            }
            rsV.close();

            CoreQuestion question = q.getQuestionId();
            s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
            rsV = DBAccess.executePreparedQuery(s, new Object[]{"intrebari", question.getId()}, user, firma);
            if (rsV.next()) {
                question.setClientDbId(rsV.getInt("tabela_id"));
            } else {
                throw new UnknownTableId(CoreQuestion.class.getSimpleName(), question.getId());
            }
            rsV.close();
            InsertQuery.updateQuestionnaireQuestion(q, user, firma);
        } else if(object instanceof CoreAliasEmail){
            CoreAliasEmail q = (CoreAliasEmail) object;
            CoreClient cc = q.getClientId();
            if (cc != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"clienti", cc.getId()}, user, firma);
                if (rsV.next()) {
                    cc.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreClient.class.getSimpleName(), cc.getId());
                }
                rsV.close();
            }
            InsertQuery.updateAliasEmail(q, user, firma);
        } else if(object instanceof CoreCashRegister){
            CoreCashRegister q = (CoreCashRegister) object;
            InsertQuery.updateCashRegister(q, user, firma);
        } else if(object instanceof CoreDecl394){
            CoreDecl394 q = (CoreDecl394) object;
            InsertQuery.updateDecl394(q, user, firma);
        } else if(object instanceof DocumentsInvoicestorno){
            DocumentsInvoicestorno q = (DocumentsInvoicestorno) object;
            InsertQuery.updateInvoiceStorno(q, user, firma);
        } else if(object instanceof DocumentsPaymenttype){
            DocumentsPaymenttype q = (DocumentsPaymenttype) object;
            InsertQuery.updatePaymentType(q, user, firma);
        } else if(object instanceof CoreGeneralvalues){
            CoreGeneralvalues q = (CoreGeneralvalues) object;
            InsertQuery.updateGeneralValues(q, user, firma);
        } else if(object instanceof DocumentsCashoperations){
            DocumentsCashoperations q = (DocumentsCashoperations) object;

            // The payment link of a cash operation is optional, the register required.
            PaymentsPayment fk = q.getFkId();
            if (fk != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"incasari", fk.getId()}, user, firma);
                if (rsV.next()) {
                    fk.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(PaymentsPayment.class.getSimpleName(), fk.getId());
                }
                rsV.close();
            }

            CoreCashRegister cashRegister = q.getCashRegisterId();
            String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
            ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"registre_casa", cashRegister.getId()}, user, firma);
            if (rsV.next()) {
                cashRegister.setClientDbId(rsV.getInt("tabela_id"));
            } else {
                throw new UnknownTableId(CoreCashRegister.class.getSimpleName(), cashRegister.getId());
            }
            rsV.close();

            InsertQuery.updateCashOperation(q, user, firma);
        }else if(object instanceof DocumentsColor){
             DocumentsColor documentsColor = (DocumentsColor) object;
             InsertQuery.updateColor(documentsColor, user, firma);
         }
        
    }
    
    /**
     * Finds the document that owns a row, or the row's own document for facturi, proforme, avize
     * and incasari, and tells whether its number is the highest in its series. Numbers are
     * compared as integers through CAST, so "10" ranks above "9". Unlisted tables and rows whose
     * document is not found return last true with id 0 and table "".
     */
    public static RetLastDoc getLastDocument(String tableName, int id, String user, String firma) throws SQLException{
        int idDoc= 0;
        String tName= "";
        if(tableName.equals("facturi_articole")){
            String query= "SELECT f.factura_id AS id, CAST(f.numar AS INTEGER) AS numar, f.serie_id FROM facturi_articole AS fa "
                    + "INNER JOIN facturi AS f ON(f.factura_id = fa.factura_id) "
                    + "WHERE fa.fa_id = ? ";
            // The join finds the invoice that owns the line; a line without an invoice yields no
            // row and falls through to the final last-true result.
            ResultSet rs= DBAccess.executePreparedQuery(query, new Object[]{id}, user, firma);
            if(rs.next()){
                idDoc= rs.getInt("id");
                tName= "facturi";
                // Reads the highest number in the same series; when it differs from this
                // document's number the document is not last. Example: series holding 1 to 10,
                // document 7: max 10 differs from 7, so last is false.
                Integer lastfNr= (Integer) DBAccess.queryWithHandlerFor(
                        "SELECT max(CAST(numar AS INTEGER)) FROM facturi WHERE serie_id = ? ", 
                        new Object[]{rs.getInt("serie_id")}, 
                        new OneIntegerResultSetHandler(), user, firma);
                // Integer.equals compares against the boxed int from the result set, so equal
                // values compare true even above the small-integer cache range.
                if(!lastfNr.equals(rs.getInt("numar")))
                    return new RetLastDoc(false, idDoc, tName);
            }
            rs.close();
        }
        else if(tableName.equals("proforme_articole")){
            // A proforma line's proforma is reported as last whenever it is found.
            String query= "SELECT f.proforma_id AS id, CAST(f.numar AS INTEGER) AS numar, f.serie_id FROM proforme_articole AS fa "
                    + "INNER JOIN proforme AS f ON(f.proforma_id = fa.proforma_id) "
                    + "WHERE fa.pa_id = ? ";
            ResultSet rs= DBAccess.executePreparedQuery(query, new Object[]{id}, user, firma);
            if(rs.next()){
                idDoc= rs.getInt("id");
                tName= "proforme";
                Integer lastfNr= (Integer) DBAccess.queryWithHandlerFor(
                        "SELECT max(CAST(numar AS INTEGER)) FROM proforme WHERE serie_id = ? ", 
                        new Object[]{rs.getInt("serie_id")}, 
                        new OneIntegerResultSetHandler(), user, firma);
                return new RetLastDoc(true, idDoc, tName);
            }
            rs.close();
        }
        else if(tableName.equals("avize_articole")){
            // Aviz lines are ranked like invoice lines, against the highest aviz number in the
            // series.
            String query= "SELECT f.aviz_id AS id, CAST(f.numar AS INTEGER) AS numar, f.serie_id FROM avize_articole AS fa "
                    + "INNER JOIN avize AS f ON(f.aviz_id = fa.aviz_id) "
                    + "WHERE fa.aa_id = ? ";
            ResultSet rs= DBAccess.executePreparedQuery(query, new Object[]{id}, user, firma);
            if(rs.next()){
                idDoc= rs.getInt("id");
                tName= "avize";
                Integer lastfNr= (Integer) DBAccess.queryWithHandlerFor(
                        "SELECT max(CAST(numar AS INTEGER)) FROM avize WHERE serie_id = ? ", 
                        new Object[]{rs.getInt("serie_id")}, 
                        new OneIntegerResultSetHandler(), user, firma);
                if(!lastfNr.equals(rs.getInt("numar")))
                    return new RetLastDoc(false, idDoc, tName);
            }
            rs.close();
        }
        else if(tableName.equals("discount_articole")){
            // The CASE expressions pick number, series and document id from whichever document
            // table tip_doc points at; pt_xa_id is joined to all three line tables and only the
            // matching one supplies values.
            String query= "SELECT CASE WHEN da.tip_doc='n' OR da.tip_doc='s' OR da.tip_doc='a' THEN CAST(f.numar AS INTEGER) "
                    + "WHEN da.tip_doc='z' THEN CAST(a.numar AS INTEGER) "
                    + "WHEN da.tip_doc='p' THEN CAST(p.numar AS INTEGER) END AS numar, "
                    + " CASE WHEN da.tip_doc='n' OR da.tip_doc='s' OR da.tip_doc='a' THEN f.serie_id "
                    + "WHEN da.tip_doc='z' THEN a.serie_id  "
                    + "WHEN da.tip_doc='p' THEN p.serie_id  END AS serie_id, "
                    + "CASE WHEN da.tip_doc='n' OR da.tip_doc='s' OR da.tip_doc='a' THEN f.factura_id "
                    + "WHEN da.tip_doc='z' THEN a.aviz_id  WHEN da.tip_doc='p' THEN p.proforma_id  END AS id, "
                    + " da.tip_doc "
                    + "FROM discount_articole AS da " 
                    + " LEFT JOIN facturi_articole AS fa ON(fa.fa_id = da.pt_xa_id)"
                    + " LEFT JOIN facturi AS f ON(f.factura_id = fa.factura_id)"
                    
                    + " LEFT JOIN avize_articole AS aa ON(aa.aa_id = da.pt_xa_id) "
                    + " LEFT JOIN avize AS a ON(a.aviz_id = aa.aviz_id)"
                    
                    + " LEFT JOIN proforme_articole AS pa ON(pa.pa_id = da.pt_xa_id)"
                    + " LEFT JOIN proforme AS p ON(p.proforma_id = pa.proforma_id) "
                    
                    + "WHERE da.id_disc_art = ?";
            ResultSet rs= DBAccess.executePreparedQuery(query, new Object[]{id}, user, firma);
            if(rs.next()){
                idDoc= rs.getInt("id");
                String tip= rs.getString("tip_doc");
                // The letters n, s and a rank against facturi, p against proforme and z against
                // avize, the same mapping used when discounts are inserted.
                if(tip.equals("n") || tip.equals("s") || tip.equals("a")){
                    tName= "facturi";
                    Integer lastfNr= (Integer) DBAccess.queryWithHandlerFor(
                            "SELECT max(CAST(numar AS INTEGER)) FROM facturi WHERE serie_id = ? ", 
                            new Object[]{rs.getInt("serie_id")}, 
                            new OneIntegerResultSetHandler(), user, firma);
                    if(!lastfNr.equals(rs.getInt("numar")))
                        return new RetLastDoc(false, idDoc, tName);
                }
                else if(tip.equals("p")){
                    tName= "proforme";
                    Integer lastfNr= (Integer) DBAccess.queryWithHandlerFor(
                            "SELECT max(CAST(numar AS INTEGER)) FROM proforme WHERE serie_id = ? ", 
                            new Object[]{rs.getInt("serie_id")}, 
                            new OneIntegerResultSetHandler(), user, firma);
                    return new RetLastDoc(true, idDoc, tName);
                }
                else if(tip.equals("z")){
                    tName= "avize";
                    Integer lastfNr= (Integer) DBAccess.queryWithHandlerFor(
                            "SELECT max(CAST(numar AS INTEGER)) FROM avize WHERE serie_id = ? ", 
                            new Object[]{rs.getInt("serie_id")}, 
                            new OneIntegerResultSetHandler(), user, firma);
                    if(!lastfNr.equals(rs.getInt("numar")))
                        return new RetLastDoc(false, idDoc, tName);
                }
            }
            rs.close();
        }
        else if(tableName.equals("facturi")){
            // For a document row itself the query needs no join: the row's own number and series
            // are compared with the series maximum.
            String query= "SELECT f.factura_id AS id, CAST(f.numar AS INTEGER) AS numar, f.serie_id FROM facturi AS f "
                    + " WHERE f.factura_id = ? ";
            ResultSet rs= DBAccess.executePreparedQuery(query, new Object[]{id}, user, firma);
            if(rs.next()){
                idDoc= rs.getInt("id");
                tName= "facturi";
                Integer lastfNr= (Integer) DBAccess.queryWithHandlerFor(
                        "SELECT max(CAST(numar AS INTEGER)) FROM facturi WHERE serie_id = ? ", 
                        new Object[]{rs.getInt("serie_id")}, 
                        new OneIntegerResultSetHandler(), user, firma);
                if(!lastfNr.equals(rs.getInt("numar")))
                    return new RetLastDoc(false, idDoc, tName);
            }
            rs.close();
        }
        else if(tableName.equals("proforme")){
            String query= "SELECT f.proforma_id AS id, CAST(f.numar AS INTEGER) AS numar, f.serie_id FROM proforme AS f "
                    + "WHERE f.proforma_id = ? ";
            ResultSet rs= DBAccess.executePreparedQuery(query, new Object[]{id}, user, firma);
            if(rs.next()){
                idDoc= rs.getInt("id");
                tName= "proforme";
                Integer lastfNr= (Integer) DBAccess.queryWithHandlerFor(
                        "SELECT max(CAST(numar AS INTEGER)) FROM proforme WHERE serie_id = ? ", 
                        new Object[]{rs.getInt("serie_id")}, 
                        new OneIntegerResultSetHandler(), user, firma);
                return new RetLastDoc(true, idDoc, tName);
            }
            rs.close();
        }
        else if(tableName.equals("avize")){
            String query= "SELECT f.aviz_id AS id, CAST(f.numar AS INTEGER) AS numar, f.serie_id FROM avize AS f "
                    + "WHERE f.aviz_id = ? ";
            ResultSet rs= DBAccess.executePreparedQuery(query, new Object[]{id}, user, firma);
            if(rs.next()){
                idDoc= rs.getInt("id");
                tName= "avize";
                Integer lastfNr= (Integer) DBAccess.queryWithHandlerFor(
                        "SELECT max(CAST(numar AS INTEGER)) FROM avize WHERE serie_id = ? ", 
                        new Object[]{rs.getInt("serie_id")}, 
                        new OneIntegerResultSetHandler(), user, firma);
                if(!lastfNr.equals(rs.getInt("numar")))
                    return new RetLastDoc(false, idDoc, tName);
            }
            rs.close();
        }
        else if(tableName.equals("incasari")){
            // Payments are ranked within their series like the other documents.
            String query= "SELECT f.incasare_id AS id, CAST(f.numar AS INTEGER) AS numar, f.serie_id FROM incasari AS f "
                    + "WHERE f.incasare_id = ? ";
            ResultSet rs= DBAccess.executePreparedQuery(query, new Object[]{id}, user, firma);
            if(rs.next()){
                // Payments without a series (serie_id 0 or less) are not ranked and fall through
                // to the final last-true result with id 0.
                if(rs.getInt("serie_id")>0){
                    idDoc= rs.getInt("id");
                    tName= "incasari";
                    Integer lastfNr= (Integer) DBAccess.queryWithHandlerFor(
                            "SELECT max(CAST(numar AS INTEGER)) FROM incasari WHERE serie_id = ? ", 
                            new Object[]{rs.getInt("serie_id")}, 
                            new OneIntegerResultSetHandler(), user, firma);
                    if(!lastfNr.equals(rs.getInt("numar")))
                        return new RetLastDoc(false, idDoc, tName);
                }
            }
            rs.close();
        }
        // Reached when the document was last, not found, or the table is not listed.
        return new RetLastDoc(true, idDoc, tName);
    }
    /**
     * Checks through the backup thread whether the document owning a row still exists on the
     * server. It finds the document's confirmed server id through tabele_ids and the server path
     * for its kind, then calls checkDocExists with the company's credentials. Tables not listed,
     * such as incasari or stornari, return true without a check; a document without a server id
     * ends in an exception.
     */
    public static boolean verifyDocumentOnServer(String tabela, int id, String user, String firma) throws Exception{
        String path= "";
        int docIdServer= 0;
        if(tabela.equals("facturi_articole")){
            path= PathToEntities.invoicePath;
            // The inner join with tabele_ids yields a row only when the owning invoice has a
            // confirmed server id; otherwise docIdServer stays 0.
            String query= "SELECT ids.tabela_id_confirmat FROM facturi_articole AS fa "
                    + "INNER JOIN facturi AS f ON(f.factura_id = fa.factura_id) "
                    + "INNER JOIN tabele_ids AS ids ON(f.factura_id = ids.tabela_id AND ids.tabela='facturi') "
                    + "WHERE fa.fa_id = ? ";
            ResultSet rs= DBAccess.executePreparedQuery(query, new Object[]{id}, user, firma);
            if(rs.next()){
                docIdServer= rs.getInt("tabela_id_confirmat");
            }
            rs.close();
        }
        else if(tabela.equals("avize_articole")){
            path= PathToEntities.avizPath;
            String query= "SELECT ids.tabela_id_confirmat FROM avize_articole AS fa "
                    + "INNER JOIN avize AS f ON(f.aviz_id = fa.aviz_id) "
                    + "INNER JOIN tabele_ids AS ids ON(f.aviz_id = ids.tabela_id AND ids.tabela='avize') "
                    + "WHERE fa.aa_id = ? ";
            ResultSet rs= DBAccess.executePreparedQuery(query, new Object[]{id}, user, firma);
            if(rs.next()){
                docIdServer= rs.getInt("tabela_id_confirmat");
            }
            rs.close();
        }
        else if(tabela.equals("proforme_articole")){
            path= PathToEntities.proformaPath;
            String query= "SELECT ids.tabela_id_confirmat FROM proforme_articole AS fa "
                    + "INNER JOIN proforme AS f ON(f.proforma_id = fa.proforma_id) "
                    + "INNER JOIN tabele_ids AS ids ON(f.proforma_id = ids.tabela_id AND ids.tabela='proforme') "
                    + "WHERE fa.pa_id = ? ";
            ResultSet rs= DBAccess.executePreparedQuery(query, new Object[]{id}, user, firma);
            if(rs.next()){
                docIdServer= rs.getInt("tabela_id_confirmat");
            }
            rs.close();
        }
        else if(tabela.equals("discount_articole")){
            // For discount lines the server id and path follow the document type letter, with the
            // same n, s or a / p / z mapping used elsewhere.
            String query= "SELECT CASE WHEN da.tip_doc='n' OR da.tip_doc='s' OR da.tip_doc='a' THEN fids.tabela_id_confirmat "
                      + "WHEN da.tip_doc='z' THEN aids.tabela_id_confirmat  "
                      + "WHEN da.tip_doc='p' THEN pids.tabela_id_confirmat  END AS tabela_id_confirmat, "
                      + "da.tip_doc "
                    + "FROM discount_articole AS da " 
                    + " LEFT JOIN facturi_articole AS fa ON(fa.fa_id = da.pt_xa_id)"
                    + " LEFT JOIN facturi AS f ON(f.factura_id = fa.factura_id)"
                    + " LEFT JOIN tabele_ids AS fids ON(f.factura_id = fids.tabela_id AND fids.tabela='facturi')"
                    + " LEFT JOIN avize_articole AS aa ON(aa.aa_id = da.pt_xa_id) "
                    + " LEFT JOIN avize AS a ON(a.aviz_id = aa.aviz_id)"
                    + " LEFT JOIN tabele_ids AS aids ON(a.aviz_id = aids.tabela_id AND aids.tabela='avize')"
                    + " LEFT JOIN proforme_articole AS pa ON(pa.pa_id = da.pt_xa_id)"
                    + " LEFT JOIN proforme AS p ON(p.proforma_id = pa.proforma_id)"
                    + " LEFT JOIN tabele_ids AS pids ON(p.proforma_id = pids.tabela_id AND pids.tabela='proforme') "
                    + "WHERE da.id_disc_art = ?";
            ResultSet rs= DBAccess.executePreparedQuery(query, new Object[]{id}, user, firma);
            if(rs.next()){
                docIdServer= rs.getInt("tabela_id_confirmat");
                String tip= rs.getString("tip_doc");
                if(tip.equals("n") || tip.equals("s") || tip.equals("a")){
                    path= PathToEntities.invoicePath;
                }
                else if(tip.equals("p")){
                    path= PathToEntities.proformaPath;
                }
                else if(tip.equals("z")){
                    path= PathToEntities.avizPath;
                }
            }
            rs.close();
        }
        else if(tabela.equals("facturi")){
            path= PathToEntities.invoicePath;
            // For a document row the server id comes straight from the id map, without a join.
            String query= "SELECT ids.tabela_id_confirmat FROM tabele_ids AS ids "
                    + "WHERE ids.tabela_id = ? AND ids.tabela='facturi'  ";
            ResultSet rs= DBAccess.executePreparedQuery(query, new Object[]{id}, user, firma);
            if(rs.next()){
                docIdServer= rs.getInt("tabela_id_confirmat");
            }
            rs.close();
        }
        else if(tabela.equals("avize")){
            path= PathToEntities.avizPath;
            String query= "SELECT ids.tabela_id_confirmat FROM tabele_ids AS ids "
                    + "WHERE ids.tabela_id = ? AND ids.tabela='avize'  ";
            ResultSet rs= DBAccess.executePreparedQuery(query, new Object[]{id}, user, firma);
            if(rs.next()){
                docIdServer= rs.getInt("tabela_id_confirmat");
            }
            rs.close();
        }
        else if(tabela.equals("proforme")){
            path= PathToEntities.proformaPath;
            String query= "SELECT ids.tabela_id_confirmat FROM tabele_ids AS ids "
                    + "WHERE ids.tabela_id = ? AND ids.tabela='proforme'  ";
            ResultSet rs= DBAccess.executePreparedQuery(query, new Object[]{id}, user, firma);
            if(rs.next()){
                docIdServer= rs.getInt("tabela_id_confirmat");
            }
            rs.close();
        }
        else{
            // Any other table is treated as present on the server without a check.
            return true;
        }
        // Only a positive server id leads to a server check; 0 means the owning document was never
        // mapped or not found.
        if(docIdServer>0){
            //firma
            String query = "SELECT "
                + "df.cif AS cif, "
                + "cp.u AS utilizator, "
                + "cp.p AS parola, "
                + "cp.k AS locationKey, "
                + "cp.uk AS uk "
                + "FROM "
                + "( "
                + "SELECT cif FROM date_firma ORDER BY configuratie_id DESC LIMIT 1 "
                + ") AS df "
                + "LEFT JOIN "
                + "( "
                + "SELECT u, p, k, uk FROM date_sbc ORDER BY id DESC "
                + ") AS cp ";
             // Only the first row is read: the company row with the highest configuratie_id,
             // paired with a date_sbc row through a LEFT JOIN that has no join condition.
             ResultSet rs = DBAccess.executeQuery(query, user, firma);
             try {
             if(rs.next()){
                String cif = rs.getString("cif");
                // User name and password are stored encrypted in date_sbc and are decrypted with
                // the encrypter from Common before being passed on.
                String utilizator = Common.createDesEncrypter().decrypt(rs.getString("utilizator"));
                String parola = Common.createDesEncrypter().decrypt(rs.getString("parola"));  
                String locationKey = rs.getString("locationKey");
                String ukey = rs.getString("uk");
                // The argument order (cif, user, password, uk, server id, path, location key,
                // table) differs from the column order of the query. Keep it aligned with
                // checkDocExists when either side changes.
                return Common.getMainFrame().backupThread.
                        checkDocExists(cif, utilizator, parola, ukey, docIdServer, path, locationKey, tabela);
            }
             } finally {
                // The result set is closed in the finally block, which runs after checkDocExists
                // returns or throws.
                rs.close();
             }
        }
        // Reached when the owning document has no confirmed server id or the credentials query
        // returns no row; syncEntity then rolls the delete back.
        throw new Exception("Documentul nu a fost gasit");
    }
    
    /**
     * Cleans up rows that referenced a deleted row: avize_facturate links of an aviz,
     * incasari_facturi links of a payment, and storno references on invoice lines; other tables
     * need nothing here.
     */
    public static void deleteDependentRows(String tableName, int id, String user, String firma) throws SQLException{
        if(tableName.equals("avize")){
            String query= "DELETE FROM avize_facturate WHERE aviz_id = ? ";
            // The aviz-invoice links are removed together with the aviz so none point at a missing
            // aviz.
            DBAccess.executePreparedUpdate(query, new Object[]{id}, user, firma);
        }
        else if(tableName.equals("incasari")){
            String query= "DELETE FROM incasari_facturi WHERE incasare_id = ? ";
            // Invoice links of a deleted payment are removed in the same transaction as the
            // payment.
            DBAccess.executePreparedUpdate(query, new Object[]{id}, user, firma);
        }
        else if(tableName.equals("stornari")){
            // Lines that pointed at the deleted storno keep existing; their storno_id is set to -1
            // instead of the lines being removed.
            String query= "UPDATE facturi_articole SET storno_id = -1 WHERE storno_id = ? ";
            DBAccess.executePreparedUpdate(query, new Object[]{id}, user, firma);
        }
    }
}
