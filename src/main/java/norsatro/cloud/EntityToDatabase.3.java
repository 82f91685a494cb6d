package norsatro.cloud;
import java.sql.ResultSet;
import java.sql.SQLException;
import norsatro.cloud.servicebeans.CoreAliasEmail;
import norsatro.cloud.servicebeans.CoreBankaccount;
import norsatro.cloud.servicebeans.CoreCashRegister;
import norsatro.cloud.servicebeans.CoreClient;
import norsatro.cloud.servicebeans.CoreCompanyconfig;
import norsatro.cloud.servicebeans.CoreCompanydetails;
import norsatro.cloud.servicebeans.CoreConfig;
import norsatro.cloud.servicebeans.CoreCurrency;
import norsatro.cloud.servicebeans.CoreDecl394;
import norsatro.cloud.servicebeans.CoreDelegate;
import norsatro.cloud.servicebeans.CoreDocumentseries;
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
import norsatro.cloud.servicebeans.DocumentsAviz;
import norsatro.cloud.servicebeans.DocumentsAvizinvoice;
import norsatro.cloud.servicebeans.DocumentsAvizproduct;
import norsatro.cloud.servicebeans.DocumentsCashoperations;
import norsatro.cloud.servicebeans.DocumentsColor;
import norsatro.cloud.servicebeans.DocumentsDiscountproduct;
import norsatro.cloud.servicebeans.DocumentsDocumentflags;
import norsatro.cloud.servicebeans.DocumentsInvoice;
import norsatro.cloud.servicebeans.DocumentsInvoiceproduct;
import norsatro.cloud.servicebeans.DocumentsInvoicestorno;
import norsatro.cloud.servicebeans.DocumentsMentions;
import norsatro.cloud.servicebeans.DocumentsOperationtype;
import norsatro.cloud.servicebeans.DocumentsPaymenttype;
import norsatro.cloud.servicebeans.DocumentsProforma;
import norsatro.cloud.servicebeans.DocumentsProformainvoice;
import norsatro.cloud.servicebeans.DocumentsProformaproduct;
import norsatro.cloud.servicebeans.DocumentsStorno;
import norsatro.cloud.servicebeans.DocumentsType;
import norsatro.cloud.servicebeans.PaymentsFiscalReceipt;
import norsatro.cloud.servicebeans.PaymentsFiscalReceiptProduct;
import norsatro.cloud.servicebeans.PaymentsInvoicepayment;
import norsatro.cloud.servicebeans.PaymentsPayment;
import norsatro.cloud.servicebeans.props.EntityProperties;
import norsatro.db.DBAccess;

/**
 * Clasa care se ocupa de conversia din obiecte JAVA in informatii din baza de date si invers.
 */
public class EntityToDatabase {

	/**
	 * This carries the class name and server id of the related entity that had no local
	 * counterpart. A caller can then tell which dependency must be synchronised first.
	 */
	public static class UnknownTableId extends Exception {
		String serverClassName;
		int serverId;
		public UnknownTableId(String className, int serverId) {
			super("Nu s-a gasit id-ul local pe pentru " + className + ", sid: " + serverId);
		    this.serverClassName = className;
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
     * Se gaseste id pe local, in baza clientului data
     * client si firma.
     *
     * @return id-ul local sau -1 daca nu exista
     * @throws SQLException
     * @throws UnknownTableId daca id-ul de pe server al unei entitati legate nu are corespondent local
     */
	public static int findLocalId(EntityProperties object, String client, String cif) throws SQLException, UnknownTableId {
		// Every branch stores its final query in rs so that the finally block closes it on every
		// return and on every exception.
		ResultSet rs = null;
		try {
			if (object instanceof CoreCurrency) {
				CoreCurrency currency = (CoreCurrency) object;
				String q = "SELECT id FROM monede WHERE simbol = ?";
				rs = DBAccess.executePreparedQuery(q, new Object[] {
					currency.getSymbol()
				}, client, cif);
				// Unlike the other branches, a missing currency does not return here. It falls
				// through the remaining checks to the final return of -1.
				if (rs.next()) {
					return rs.getInt("id");
				}
			}
			// These types are never matched by content, so they always report no local id. Callers
			// therefore see them as not yet existing locally.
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
				// Both the column and the parameter are lowercased, so series names differing only
				// in case are treated as the same series. A null series name throws
				// NullPointerException.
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
				// The deleted flag is stored as "y" or "n". A deleted and a live VAT code with the
				// same name and percentage are distinct rows, and only the one with the matching
				// flag is found.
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
				// The deleted flag is part of the match, so a deleted user and a live user with
				// the same username resolve to different ids.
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
				// An invoice is identified only by series and number. If several rows match, the
				// first row returned is used.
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
				String q = "SELECT id FROM traduceri WHERE text_romana = ? AND text_tradus = ? AND cod_limba = ?";
				// The language must be set. Its symbol, not its id, is compared with cod_limba.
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
				String q = "SELECT id FROM traduceri_articole "
						+ "WHERE articol_id = ? AND cod_limba = ? AND denumire = ? AND um = ?";
				rs = DBAccess.executePreparedQuery(q, new Object[] {
					translationProduct.getProductId(), translationProduct.getLanguageId().getSymbol(),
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
				// Only payments whose tip_incasare is 'Chitanta' can match. Other payment kinds
				// with the same series and number are ignored.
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
				// Questionnaires are matched only by number, so two with the same number resolve
				// to the same local id.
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
				// In this branch q names the entity, not a query string. The queries use s and
				// query instead.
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
					// The mapping result set is closed as soon as its value is read, because rsV
					// is reassigned for the next lookup and the finally block closes only rs.
					rsV.close();
				} else {
					throw new UnknownTableId(CoreQuestionnaire.class.getSimpleName(), cq.getId());
				}

				int questionId = 0;
				CoreQuestion cq1 = q.getQuestionId();
				s =
					"SELECT tabela_id FROM tabele_ids " +
						"WHERE tabela = ? AND tabela_id_confirmat = ? ";
				rsV = DBAccess.executePreparedQuery(s, new Object[] {
					"intrebari",
					cq1.getId()
				}, client, cif);
				if (rsV.next()) {
					questionId = rsV.getInt("tabela_id");
					rsV.close();
				} else {
					throw new UnknownTableId(CoreQuestion.class.getSimpleName(), cq1.getId());
				}

				// The link row is matched on the two translated local ids, never on the server ids
				// held by the entity.
				String query =
					"SELECT id FROM leg_chest_intreb WHERE id_chestionar = ? AND id_intrebare = ?";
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
				String q = "SELECT alias_email_id FROM alias_email "
					+ "WHERE client_id = ? AND alias=? AND email=?";
				rs = DBAccess.executePreparedQuery(q, new Object[] {
					alias.getClientId() == null ? -1 : alias.getClientId().getId().intValue(),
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
				// KEY is bracket-quoted here so the database treats it as a column name.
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
				// Only the "Sold initial" operation is looked up, and only within its own cash
				// register. Every other cash operation always gets -1. A null operation name
				// throws NullPointerException here.
				if (cashOp.getOperationName().equals("Sold initial")) {
					int idRegCasa = 0;
					CoreCashRegister cashRegister = cashOp.getCashRegisterId();
					ResultSet rsV = null;
					// The register's server id is turned into the local registru_id through
					// tabele_ids. A missing mapping throws UnknownTableId rather than reporting
					// the operation as absent.
					String s = "SELECT tabela_id FROM tabele_ids " + "WHERE tabela = ? AND tabela_id_confirmat = ? ";
					rsV = DBAccess.executePreparedQuery(s, new Object[] { "registre_casa", cashRegister.getId() },
							client, cif);
					if (rsV.next()) {
						idRegCasa = rsV.getInt("tabela_id");
						rsV.close();
					} else {
						throw new UnknownTableId(CoreCashRegister.class.getSimpleName(), cashRegister.getId());
					}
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
			if (rs != null) {
				rs.close();
			}
		}
		// This is reached for any type not listed above and for a currency with no matching
		// symbol.
		return -1;
	}
}
