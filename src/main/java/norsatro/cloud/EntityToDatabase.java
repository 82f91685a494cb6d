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

public class EntityToDatabase {
	public static class ConflictException extends Exception {}
	public static class EntityUnknown extends Exception {}
	public static class UnknownTable extends Exception {}

	/**
	 * Carries the server class name and server id that could not be mapped to a local id.
	 */
	public static class UnknownTableId extends Exception {
		String serverClassName;
		int serverId;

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
     * Result of getLastDocument. The id and tableName identify the row whose pending local changes
     * decide a delete.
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
	 * Applies each entity through syncEntity, which commits per entity. A non-EntityProperties
	 * element throws EntityUnknown after the earlier ones are already committed. An empty list
	 * returns "".
	 */
	public static String processEntities(Collection<Object> list, String connectionUsername, String user, String firma, SBObservable observable) throws SQLException, ConflictException, IOException, JAXBException, EntityUnknown, UnknownTable, ParseException, UnknownTableId, Exception {
		if (list.size() <= 0) {
			return "";
		}

		StringBuilder ret = new StringBuilder("");

		for (Object object : list) {
			if (object instanceof EntityProperties) {
				EntityProperties entityProperties = (EntityProperties) object;

				String r = syncEntity(entityProperties, connectionUsername, user, firma);
				ret.append(r);

				String operation = entityProperties.getTableOperation();
				if (operation.equals("i") || operation.equals("u")) {
					// Company details trigger notification 101 only for the firma currently
					// selected.
					if (object instanceof CoreCompanydetails && firma.equalsIgnoreCase(Common.getCurrentFirma())) {
						observable.notifyObservers(new OnlineNotification(101, "", firma, ""));
					}

					String notifyMessage = getDescription(entityProperties);
					if (!notifyMessage.isEmpty()) {
						observable.notifyObservers(new BackupNotification(10, notifyMessage, firma));
					}
				}
				String receivedData = getShortDescription(entityProperties);
				if (!receivedData.isEmpty()) {
					observable.notifyObservers(new OnlineNotification(10, "", firma, receivedData));
				}
			} else {
				throw new EntityUnknown();
			}
		}
		// Drops the trailing comma, so "5~12,7~13," becomes "5~12,7~13".
		int length = ret.length();
		if (length > 0) {
			ret.setLength(length - 1);
		}
		
		return ret.toString();
	}

	/**
	 * Runs one server change in its own transaction and returns "clientsServiceId~localId," for
	 * it. A conflict commits a record holding the entity as JSON before throwing
	 * ConflictException. Any other failure rolls everything back.
	 */
	public static String syncEntity(EntityProperties object, String connectionUsername, String user, String firma) throws ConflictException, JAXBException, ParseException, UnknownTableId, SQLException, UnknownTable, Exception {
		String tableName = getTableName2(object);
		String ret = "";

		String operation = object.getTableOperation();
		try {
			DBAccess.beginTransaction(user, firma);
			// Counter bumped on every call. It is rolled back together with the rest of the change
			// on failure.
			DBAccess.executeUpdate("UPDATE date_sbc SET sync_c = sync_c + 1", new Object[]{}, user, firma);
			// A change already recorded with the same confirmed id, clients service id and
			// operation is not applied again. Its stored local id is returned instead, so
			// replaying a batch has no further effect.
			String q = "SELECT tabela_id FROM tabele WHERE tabela_id_confirmat = ? AND server_table_clients_id = ? AND operatie = ?";
			ResultSet rs = DBAccess.executeQuery(q, new Object[]{object.getServiceDbId(), object.getTableClientsServiceId(), operation}, user, firma);
			if (rs.next()) {
				ret = object.getTableClientsServiceId() + "~" + rs.getString("tabela_id") + ",";
			}
			rs.close();

			if (ret.isEmpty()) {
				if (operation.equals("i")) {
					int id = findLocalId(object, user, firma);
					// A local row matching the inserted entity already exists. For document
					// series, invoices, payments, avize and proforme this is always a conflict.
					// Other tables conflict only when compareTable reports differences.
					if (id > 0) {
						if (object instanceof CoreDocumentseries || object instanceof DocumentsInvoice || object instanceof PaymentsPayment ||
								object instanceof DocumentsAviz || object instanceof DocumentsProforma) {
							String s = NorsaTroJSONJAXBConverter.toJson(object);
							EntityToDatabase.insertEntityRecord(object.getServiceDbId(),
									object.getTableClientsServiceId(),
									"i", tableName, id, user, firma, s);
							DBAccess.commit(user, firma);
							throw new ConflictException();
						}
						int diff = CompareEntities.compareTable(tableName, id, object, operation, user, firma);
						if (diff > 0) {
							String s = NorsaTroJSONJAXBConverter.toJson(object);
							EntityToDatabase.insertEntityRecord(object.getServiceDbId(),
									object.getTableClientsServiceId(),
									"i", tableName, id, user, firma, s);
							DBAccess.commit(user, firma);
							throw new ConflictException();
						}

						// Config rows are overwritten with the server values under the existing
						// local id.
						if (object instanceof CoreConfig || object instanceof CoreCompanyconfig) {
							object.setClientDbId(id);
							saveEntity(object, user, firma);
						}

						ret = object.getTableClientsServiceId() + "~" + id + ",";
						// Links the local row to the server id. REPLACE overwrites any earlier
						// mapping for the same key.
						DBAccess.executeUpdate("INSERT OR REPLACE INTO tabele_ids (tabela, tabela_id, tabela_id_confirmat) VALUES(?, ?, ?)",
								new Object[]{tableName, id, object.getServiceDbId()}, user, firma);
					} else {
						// Triggers stay off while the entity and its tabele record are written,
						// and are turned back on before the result is built.
						Tabele.setTriggersEnabled(false, user, firma);
						int lastInsertId = EntityToDatabase.insertEntity(object, user, firma);
						EntityToDatabase.insertTableRecord(object.getServiceDbId(),
								object.getTableClientsServiceId(),
								"i", tableName, lastInsertId, user, firma, true, "");
						Tabele.setTriggersEnabled(true, user, firma);
						ret = object.getTableClientsServiceId() + "~" + lastInsertId + ",";
						
						if (object instanceof CoreDocumentseries) {
							CoreDocumentseries docSeries = (CoreDocumentseries) object;
							OnlineResponse ol = OnlineOperations.fetchSeries(object.getServiceDbId(), PathToEntities.authUserPath,
									user, firma);
							// The series is added to the logged user's list only when the server
							// answers "ok".
							if (ol.getMessage().compareTo("ok") == 0) {
								Common.getLoggedUser().addDocumentSeries(new DocumentSeries(lastInsertId, docSeries.getType()));
							}
						}
					}
				} else if (operation.equals("u")) {
					// Server id to local id. With no mapping the id becomes 0, the rowid check
					// below finds nothing, and the update ends as a conflict. Config rows are the
					// exception, since they are found by key.
					q = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ?";
					ResultSet rsV = DBAccess.executeQuery(q, new Object[]{tableName, object.getServiceDbId()}, user, firma);
					if (rsV.next()) {
						object.setClientDbId(rsV.getInt("tabela_id"));
					} else {
						object.setClientDbId(0);
					}
					rsV.close();

					// Config rows are matched by key and inserted if missing. The tabele_ids
					// mapping is written only when none existed before.
					if (object instanceof CoreConfig) {
						boolean updateIds = false;
						if (object.getClientDbId() <= 0) {
							updateIds = true;
						}
						CoreConfig cc = (CoreConfig) object;
						q = "SELECT id FROM config WHERE key = ? ";
						rs = DBAccess.executeQuery(q, new Object[]{cc.getConfigKey()}, user, firma);
						if (rs.next()) {
							object.setClientDbId(rs.getInt("id"));
						} else {
							InsertQuery.insertConfig(((CoreConfig) object), user, firma);
							object.setClientDbId(DBAccess.getLastInsertId(user, firma));
						}
						if (updateIds) {
							DBAccess.executeUpdate("INSERT OR REPLACE INTO tabele_ids (tabela, tabela_id, tabela_id_confirmat) VALUES(?, ?, ?)",
									new Object[]{tableName, object.getClientDbId(), object.getServiceDbId()}, user, firma);
						}
					}
					if (object instanceof CoreCompanyconfig) {
						boolean updateIds = false;
						if (object.getClientDbId() <= 0) {
							updateIds = true;
						}
						CoreCompanyconfig cc = (CoreCompanyconfig) object;
						q = "SELECT id FROM config_company WHERE key = ? ";
						rs = DBAccess.executeQuery(q, new Object[]{cc.getConfigKey()}, user, firma);
						if (rs.next()) {
							object.setClientDbId(rs.getInt("id"));
						} else {
							InsertQuery.insertCompanyConfig(((CoreCompanyconfig) object), user, firma);
							object.setClientDbId(DBAccess.getLastInsertId(user, firma));
						}
						if (updateIds) {
							DBAccess.executeUpdate("INSERT OR REPLACE INTO tabele_ids (tabela, tabela_id, tabela_id_confirmat) VALUES(?, ?, ?)",
									new Object[]{tableName, object.getClientDbId(), object.getServiceDbId()}, user, firma);
						}
					}
					// verif ca exista
					int id;
					q = "SELECT rowid AS id FROM " + tableName + " WHERE rowid = ?";
					ResultSet rs1 = DBAccess.executeQuery(q, new Object[]{object.getClientDbId()}, user, firma);
					if (!rs1.next()) {
						String s = NorsaTroJSONJAXBConverter.toJson(object);
						EntityToDatabase.insertEntityRecord(object.getServiceDbId(),
								object.getTableClientsServiceId(),
								"u", tableName, object.getClientDbId(), user, firma, s);
						DBAccess.commit(user, firma);
						throw new ConflictException();
					}

					id = rs1.getInt("id");
					// modificari locale neconfirmate pe acelasi rand: se compara inainte de suprascriere

					q = "SELECT * FROM tabele WHERE tabela_id = ? AND tabela_id_confirmat < 0  AND tabela = ?";
					rsV = DBAccess.executeQuery(q, new Object[]{id, tableName}, user, firma);
					if (rsV.next()) {
						rsV.close();
						int diff = 1;
						if (!tableName.equals("facturi") && !tableName.equals("avize") && !tableName.equals("proforme")) {
							diff = CompareEntities.compareTable(tableName, id, object, operation, user, firma);
						}
						if (diff > 0) {
							String s = NorsaTroJSONJAXBConverter.toJson(object);
							EntityToDatabase.insertEntityRecord(object.getServiceDbId(), object.getTableClientsServiceId(),
									"u", tableName, id, user, firma, s);
							DBAccess.commit(user, firma);
							throw new ConflictException();
						}
					}
					rsV.close();

					Tabele.setTriggersEnabled(false, user, firma);
					EntityToDatabase.saveEntity(object, user, firma);
					EntityToDatabase.insertTableRecord(object.getServiceDbId(),
							object.getTableClientsServiceId(),
							"u", tableName, id, user, firma, false, "");
					Tabele.setTriggersEnabled(true, user, firma);
					ret = object.getTableClientsServiceId() + "~" + id + ",";
					rs1.close();
				} else if (operation.equals("d")) {
					q = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
					ResultSet rsV = DBAccess.executeQuery(q, new Object[]{tableName, object.getServiceDbId()}, user, firma);
					if (rsV.next()) {
						object.setClientDbId(rsV.getInt("tabela_id"));
					} else {
						object.setClientDbId(0);
					}
					rsV.close();

					boolean delete = false;
					boolean foundRow = false;
					int id;
					q = "SELECT rowid AS id FROM " + tableName + " WHERE rowid = ?";
					ResultSet rs1 = DBAccess.executeQuery(q, new Object[]{object.getClientDbId()}, user, firma);
					if (rs1.next()) {
						foundRow = true;
						id = rs1.getInt("id");
						// modificari locale neconfirmate pe acelasi rand: se compara inainte de stergere
						q = "SELECT * FROM tabele WHERE tabela_id = ? AND tabela_id_confirmat < 0 AND operatie <> ?  AND tabela = ?";
						rsV = DBAccess.executeQuery(q, new Object[]{object.getClientDbId(), "d", tableName}, user, firma);
						if (rsV.next()) {
							rsV.close();
							int diff = 1;
							if (!tableName.equals("facturi") && !tableName.equals("avize") && !tableName.equals("proforme")) {
								diff = CompareEntities.compareTable(tableName, id, object, operation, user, firma);
							}
							if (diff > 0) {
								String s = NorsaTroJSONJAXBConverter.toJson(object);
								EntityToDatabase.insertEntityRecord(object.getServiceDbId(), object.getTableClientsServiceId(),
										"d", tableName, object.getClientDbId(), user, firma, s);
								DBAccess.commit(user, firma);
								throw new ConflictException();
							}
						}
						rsV.close();
					}
					rs1.close();
					Tabele.setTriggersEnabled(false, user, firma);

					// An invoice line whose invoice is gone but which is still tied to a bon is
					// deleted directly, skipping the last-document rules.
					if (foundRow && tableName.equals("facturi_articole")) {
						String q1 = "SELECT * FROM facturi_articole AS fa LEFT JOIN facturi AS f ON(f.factura_id = fa.factura_id) INNER JOIN bonuri AS b ON(b.bon_id = fa.bon_id) " +
								"WHERE fa.fa_id = ? AND f.factura_id IS NULL ";
						ResultSet rsBF = DBAccess.executeQuery(q1, new Object[]{object.getClientDbId()}, user, firma);
						if (rsBF.next()) {
							delete = true;
							foundRow = false;
						}
					}

					// Outcome of a delete: if this is the last document, it is deleted when it
					// exists on the server or when the last document has no pending local
					// non-delete change. If it is not the last, it is deleted when it exists on
					// the server. Otherwise facturi, avize and incasari raise a conflict, and
					// other tables keep the row.
					if (foundRow) {
						boolean existsDocServer = verifyDocumentOnServer(tableName, object.getClientDbId(), user, firma);
						RetLastDoc retLastDoc = getLastDocument(tableName, object.getClientDbId(), user, firma);

						if (retLastDoc.isLast()) {
							if (!existsDocServer) {
								q = "SELECT * FROM tabele WHERE tabela_id = ? AND tabela_id_confirmat < 0 AND operatie <> ?  AND tabela = ?";
								rsV = DBAccess.executeQuery(q, new Object[]{retLastDoc.getId(), "d", retLastDoc.getTableName()}, user, firma);
								if(rsV.next()){
									delete = false;
								}
								else{
									delete = true;
								}
								rsV.close();
							} else {
								delete = true;
							}
						} else {
							if (existsDocServer) {
								delete = true;
							} else {
								if (tableName.equals("facturi") || tableName.equals("avize") || tableName.equals("incasari")) {
									String s = NorsaTroJSONJAXBConverter.toJson(object);
									EntityToDatabase.insertEntityRecord(object.getServiceDbId(),
											object.getTableClientsServiceId(),
											"d", tableName, object.getClientDbId(), user, firma, s);
									DBAccess.commit(user, firma);
									throw new ConflictException();
								}
								delete = false;
							}
						}
					}

					if (delete) {
						q = "DELETE FROM " + tableName + " WHERE rowid = ?";
						DBAccess.executeUpdate(q, new Object[]{object.getClientDbId()}, user, firma);

						deleteDependentRows(tableName, object.getClientDbId(), user, firma);
					}
					// The "d" record and the returned mapping are written even when the row was
					// kept or never found.
					EntityToDatabase.insertTableRecord(object.getServiceDbId(),
							object.getTableClientsServiceId(),
							"d", tableName, object.getClientDbId(), user, firma, false, "");
					
					Tabele.setTriggersEnabled(true, user, firma);
					ret = object.getTableClientsServiceId() + "~" + object.getClientDbId() + ",";
				} else if (operation.equals("x")) {
					Tabele.setTriggersEnabled(false, user, firma);
					// Clears the whole table. The result carries local id 0.
					DBAccess.executeUpdate("DELETE FROM " + tableName, new Object[]{}, user, firma);
					insertTableRecord(object.getServiceDbId(), object.getTableClientsServiceId(), "x",
							tableName, 0, user, firma, false, "");
					Tabele.setTriggersEnabled(true, user, firma);
					ret = object.getTableClientsServiceId() + "~" + 0 + ",";
				} else if (operation.equals("s") || operation.equals("b") || operation.equals("l")) {
					Tabele.setTriggersEnabled(false, user, firma);
					String filename = ((FileToDownload) object).getFileName();
					File image = OnlineOperations.downloadFile((FileToDownload) object, PathToEntities.fileDownloadPath, user, firma);

					if (image == null) {
						throw new Exception("Imaginea nu a fost downloadata.");
					}

					// If the file type matches none of the three kinds, the path stays "" and the
					// name is taken relative to the working directory.
					String path = "";
					if (((FileToDownload) object).getFileType() == FileToDownload.TYPE_BACKGROUND) {
						path = Common.backgroundsDir;
					}
					if (((FileToDownload) object).getFileType() == FileToDownload.TYPE_LOGO) {
						path = Common.logosDir;
					}
					if (((FileToDownload) object).getFileType() == FileToDownload.TYPE_STAMP) {
						path = Common.stampsDir;
					}

					File dstFile = new File(path + filename);
					// Rejects names that resolve outside the target directory, such as "../x".
					if (!isInsideDir(path, dstFile)) {
						throw new Exception("Numele fisierului nu este valid: " + filename);
					}
					try {
						InputStream in = new FileInputStream(image);
						OutputStream out = new FileOutputStream(dstFile);

						// Copy the bits from input stream to output stream
						byte[] buf = new byte[1024];
						int len;
						while ((len = in.read(buf)) > 0) {
							out.write(buf, 0, len);
						}
						in.close();
						out.close();
					} catch (IOException e) {}

					EntityToDatabase.insertTableRecord(object.getServiceDbId(),
							object.getTableClientsServiceId(),
							operation, tableName, 0, user, firma, true, "");
					Tabele.setTriggersEnabled(true, user, firma);
					ret = object.getTableClientsServiceId() + "~" + 0 + ",";
				}
			}

			DBAccess.commit(user, firma);
		} catch (ConflictException ex) {
			Logger.getLogger(EntityToDatabase.class.getName()).log(Level.SEVERE, null, ex);
			throw ex;
		} catch (JAXBException ex) {
			DBAccess.rollback(user, firma);
			Logger.getLogger(EntityToDatabase.class.getName()).log(Level.SEVERE, null, ex);
			throw ex;
		} catch (ParseException ex) {
			DBAccess.rollback(user, firma);
			Logger.getLogger(EntityToDatabase.class.getName()).log(Level.SEVERE, null, ex);
			throw ex;
		} catch (UnknownTableId ex) {
			DBAccess.rollback(user, firma);
			Logger.getLogger(EntityToDatabase.class.getName()).log(Level.SEVERE, null, ex);
			throw ex;
		} catch (SQLException ex) {
			DBAccess.rollback(user, firma);
			ex.printStackTrace();
			throw ex;
		} catch (Exception ex) {
			DBAccess.rollback(user, firma);
			ex.printStackTrace();
			throw ex;
		}
		return ret;
	}

	/**
	 * True only when the canonical path of file lies under the directory named by dirPrefix.
	 * Appending "f" makes a prefix that ends in a separator resolve to the directory itself. For
	 * example, "/data/logos/" becomes "/data/logos/f", whose parent is "/data/logos".
	 */
	private static boolean isInsideDir(String dirPrefix, File file) throws IOException {
		File base = new File(dirPrefix + "f").getAbsoluteFile().getParentFile().getCanonicalFile();
		String basePath = base.getPath();
		// The trailing separator keeps "/data/logos2/a" from matching base "/data/logos".
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return file.getCanonicalPath().startsWith(basePath);
	}
}
