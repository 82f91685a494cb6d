package norsatro.jasper;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRRuntimeException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;

import norsatro.Common;
import norsatro.Config;
import norsatro.db.beans.Aviz;
import norsatro.db.beans.DocumentStoc;
import norsatro.db.beans.Factura;
import norsatro.db.beans.Incasare;
import norsatro.db.beans.Proforma;
import norsatro.frames.JDialogError;

@SuppressWarnings({"rawtypes", "unchecked"})
public class ReportGenerator {

	// Copied from the viewer after its dialog closes.
	private boolean finalized;

	// Set from the viewer's closed flag when the preview closes.
	private boolean nextDoc;

	private String docTitle = "";

	private String docNote = "";

	private Factura factura;

	private Proforma proforma;

	private Incasare incasare;

	private Aviz aviz;

	private String countryCode = "RO";

	private int layoutId;

	private String docType;

	private DefaultTableModel tableModel;

	private Map<String, Object> params;

	private Map<String, String> displayOptions;

	private FType formType = FType.INVOICE;

	// Part of the triple-report template names and sent as tip_factura. Becomes "nftva" for type
	// 'z' with VAT hidden.
	String defaultFlag = "n";

	boolean blankMode = false;

	int copyCount;

	private DocumentStoc documentStoc;

	// Read from configuration once, when the instance is created.
	String currency = new Config().getValue("foloseste_ron").equals("true") ? "RON"
			: "Lei";

	String textArt152 = new Config().getValue("text_art_152");

	private String color = "36A7EB";

	// Fills the plain one-copy template and post-processes it with fillAndAdjust. Each build
	// method sets its own copyCount before prepareTemplates runs.
	public JasperPrint buildReport(final int layoutId, boolean showErrMessage,
			final boolean isLightFrame, boolean cuTotaluri) {
		JasperPrint jasperPrint = null;
		copyCount = 3;
		prepareTemplates();
		String ftemplate = jasperFileName(formType
				.templateFor(layoutId, isLightFrame));
		String title = jasperFileName(formType
				.getTitleTemplate(layoutId));
		String bottom = jasperFileName(formType
				.getBottomTemplate(layoutId));
		if (cuTotaluri) {
			params.put("cuTotaluri", cuTotaluri);
			if (layoutId != 4) {
				bottom = jasperFileName(formType
						.getBottomTemplateTotals(layoutId));
			}
		}
		// Layout 4 always uses the INVOICE templates, whatever formType prepareTemplates chose.
		// This also replaces any totals bottom.
		if (layoutId == 4) {
			ftemplate = jasperFileName(
					FType.INVOICE.templateFor(layoutId, isLightFrame));
			bottom = jasperFileName(FType.INVOICE
					.getBottomTemplate(layoutId));
		}
		// Type 'z' uses a separate bottom file, "x.jasper" becoming "xz.jasper". Layout 4 keeps
		// the plain INVOICE bottom.
		if (factura.getTip_factura() == 'z' && layoutId != 4) {
			bottom = bottom.replace(".jasper", "z.jasper");
		}

		params.put("subreport_title", title);
		params.put("subreport_bottom", bottom);
		params.put("subreport_receipt", "");
		try {
			jasperPrint = JasperFillManager.fillReport(ftemplate, params,
					new JRTableModelDataSource(tableModel));
		} catch (JRException e) {
			e.printStackTrace();
			new JDialogError(null, e).setVisible(true);
			throw new RuntimeException(e.getMessage());
		}

		jasperPrint = fillAndAdjust(ftemplate, jasperPrint, tableModel, true);

		return jasperPrint;
	}

	// Fills the same template twice and stacks both copies on the first page of a DOUBLE_PAGE
	// print. Returns null after setting print_id to 3 when setPrintAndRefill reports a change, so
	// the caller has to build again.
	public JasperPrint buildDoubleReport(int printId, final int layoutId,
			boolean showErrMessage, final boolean isLightFrame,
			boolean cuTotaluri) {
		int print_id_initial = printId;
		JasperPrint jasperPrint = null;
		JasperPrint jasperPrint1 = null;
		JasperPrint jasperPrint2 = null;
		String ftemplate;
		copyCount = 4;
		prepareTemplates();
		if (layoutId == 3)
			ftemplate = jasperFileName(formType.variantTemplateFor(layoutId, 4));
		else
			ftemplate = jasperFileName(formType
					.getDoubleTemplate(layoutId));
			
		String title = jasperFileName(formType
				.getTitleTemplate(layoutId));
		String bottom = jasperFileName(formType
				.getBottomTemplate(layoutId));
		if (cuTotaluri) {
			params.put("cuTotaluri", cuTotaluri);
			if (layoutId != 4) {
				bottom = jasperFileName(formType
						.getBottomTemplateTotals(layoutId));
			}
		}

		if (factura.getTip_factura() == 'z' && layoutId != 4) {
			bottom = bottom.replace(".jasper", "z.jasper");
		}
		params.put("title_show_total", false);

		// Runs after the 'z' check, so layout 4 never gets a "z" bottom or a totals bottom.
		if (layoutId == 4) {
			ftemplate = jasperFileName(FType.INVOICE.getDoubleTemplate(layoutId));
			bottom = jasperFileName(FType.INVOICE.getBottomTemplate(layoutId));
		} 		
		params.put("subreport_title", title);
		params.put("subreport_bottom", bottom);

		params.put("txt_numar_pozitii", "");
		try {
			jasperPrint1 = JasperFillManager.fillReport(ftemplate, params,
					new JRTableModelDataSource(tableModel));
		} catch (JRException e) {
			e.printStackTrace();
			new JDialogError(null, e).setVisible(true);
			throw new RuntimeException(e.getMessage());
		}
		if (setPrintAndRefill(3, print_id_initial, jasperPrint1, showErrMessage)) {
			factura.setPrint_id(3);
			return null;
		}

		jasperPrint1 = fillAndAdjust(ftemplate, jasperPrint1, tableModel, false);
		try {
			jasperPrint2 = JasperFillManager.fillReport(ftemplate, params,
					new JRTableModelDataSource(tableModel));
		} catch (JRException e) {
			e.printStackTrace();
			new JDialogError(null, e).setVisible(true);
			throw new RuntimeException(e.getMessage());
		}

		jasperPrint2 = fillAndAdjust(ftemplate, jasperPrint2, tableModel, false);
		ftemplate = jasperFileName(FType.DOUBLE_PAGE.templateFor(layoutId,
				isLightFrame));
		try {
			jasperPrint = JasperFillManager.fillReport(ftemplate, params,
					new JRTableModelDataSource(tableModel));
		} catch (JRException e) {
			e.printStackTrace();
			new JDialogError(null, e).setVisible(true);
			throw new RuntimeException(e.getMessage());
		}

		int ySub = 0;

		if (layoutId == 3)
			ySub = 10;

		List<JRPrintPage> pages = jasperPrint.getPages();

		// Only the first page of each print is used. Elements are moved with their own Y changed,
		// so each copy must come from a fresh fill.
		JRPrintPage lastPage = (JRPrintPage) pages.get(0);

		JRPrintElement e;
		pages = jasperPrint1.getPages();
		List elements = ((JRPrintPage) pages.get(0)).getElements();

		for (int j = 0; j < elements.size(); j++) {
			e = (JRPrintElement) elements.get(j);
			e.setY(e.getY() - ySub);
			lastPage.addElement(e);
		}

		// The second copy goes 421 points down, less ySub. Layout 3: 421 - 20 = 401; other
		// layouts: 421 - 10 = 411. The first copy moves up by 10 on layout 3 and stays in place
		// otherwise.
		ySub += 10;
		int y = 421;
		pages = jasperPrint2.getPages();
		elements = ((JRPrintPage) pages.get(0)).getElements();
		for (int j = 0; j < elements.size(); j++) {
			e = (JRPrintElement) elements.get(j);
			e.setY(e.getY() + y - ySub);
			lastPage.addElement(e);
		}

		return jasperPrint;
	}

	// Three copies of one template on a single TRIPLE_PAGE page, at Y offsets 0, 280 and 560.
	// Returns null after setting print_id to 4 when setPrintAndRefill reports a change.
	public JasperPrint buildTripleReport(int printId, final int layoutId,
			boolean showErrMessage, final boolean isLightFrame,
			boolean cuTotaluri) {
		int print_id_initial = printId;
		JasperPrint jasperPrint = null;
		JasperPrint jasperPrint1 = null;
		JasperPrint jasperPrint2 = null;
		JasperPrint jasperPrint3 = null;

		copyCount = 5;
		prepareTemplates();
		String template = jasperFileName(FType.named(("_3f" + defaultFlag)));
		String title = jasperFileName(FType.named(("fnt" + layoutId)));
		// Names are built from defaultFlag and layoutId. With defaultFlag "n" and layout 2 this
		// gives "fnb2s", and "fnb2st" with totals.
		String bottom = jasperFileName(FType.named(("f" + defaultFlag + "b" + layoutId + "s")));

		if (cuTotaluri) {
			params.put("cuTotaluri", cuTotaluri);
			if (layoutId != 4) {
				bottom = jasperFileName(FType.named(("f" + defaultFlag + "b" + layoutId + "st")));
			}
		}

		// This reads the layout stored on the invoice, not the layoutId argument, and it overrides
		// the bottom chosen for totals.
		if (factura.getLayout_id() == 3 || factura.getLayout_id() == 2) {
			bottom = "overflow.jasper";
		}
		
		params.put("subreport_title", title);
		params.put("subreport_bottom", bottom);
		params.put("txt_numar_pozitii", "");
		jasperPrint1 = null;
		try {
			jasperPrint1 = JasperFillManager.fillReport(template, params,
					new JRTableModelDataSource(tableModel));
		} catch (JRException e) {
			e.printStackTrace();
			new JDialogError(null, e).setVisible(true);
			throw new RuntimeException(e.getMessage());
		} catch (JRRuntimeException e) {
			jasperPrint1 = null;
		}

		if (setPrintAndRefill(3, print_id_initial, jasperPrint1, showErrMessage)) {
			factura.setPrint_id(4);
			return null;
		}
		jasperPrint1 = fillAndAdjust(template, jasperPrint1, tableModel, false);

		try {

			jasperPrint2 = JasperFillManager.fillReport(template, params,
					new JRTableModelDataSource(tableModel));
		} catch (JRException e) {
			e.printStackTrace();
			new JDialogError(null, e).setVisible(true);
			throw new RuntimeException(e.getMessage());
		}
		jasperPrint2 = fillAndAdjust(template, jasperPrint2, tableModel, false);
		try {

			jasperPrint3 = JasperFillManager.fillReport(template, params,
					new JRTableModelDataSource(tableModel));
		} catch (JRException e) {
			e.printStackTrace();
			new JDialogError(null, e).setVisible(true);
			throw new RuntimeException(e.getMessage());
		}
		jasperPrint3 = fillAndAdjust(template, jasperPrint3, tableModel, false);
		template = jasperFileName(FType.TRIPLE_PAGE.templateFor(layoutId, true));
		try {
			jasperPrint = JasperFillManager.fillReport(template, params,
					new JRTableModelDataSource(tableModel));
		} catch (JRException e) {
			e.printStackTrace();
			new JDialogError(null, e).setVisible(true);
			throw new RuntimeException(e.getMessage());
		}

		// When the page fill gives no print, the merge is skipped and null is returned.
		if (jasperPrint != null) {
			List<JRPrintPage> pages = jasperPrint.getPages();

			JRPrintPage lastPage = (JRPrintPage) pages.get(0);

			JRPrintElement e;
			pages = jasperPrint1.getPages();
			List elements = ((JRPrintPage) pages.get(0)).getElements();

			for (int j = 0; j < elements.size(); j++) {
				e = (JRPrintElement) elements.get(j);
				lastPage.addElement(e);
			}

			int y = 280;
			pages = jasperPrint2.getPages();
			elements = ((JRPrintPage) pages.get(0)).getElements();
			for (int j = 0; j < elements.size(); j++) {
				e = (JRPrintElement) elements.get(j);
				e.setY(e.getY() + y);
				lastPage.addElement(e);
			}

			y = 560;
			pages = jasperPrint3.getPages();
			elements = ((JRPrintPage) pages.get(0)).getElements();
			for (int j = 0; j < elements.size(); j++) {
				e = (JRPrintElement) elements.get(j);
				e.setY(e.getY() + y);
				lastPage.addElement(e);
			}
		}

		return jasperPrint;
	}

	// Fills one copy only. Layout 3 uses variant 3 of the template, while buildDoubleReport uses
	// variant 4.
	public JasperPrint buildSingleReport(int printId, final int layoutId,
			boolean showErrMessage, boolean cuTotaluri) {
		int print_id_initial = printId;
		JasperPrint jasperPrint1 = null;
		copyCount = 6;
		prepareTemplates();
		String ftemplate = "";

		if (layoutId == 3)
			ftemplate = jasperFileName(formType.variantTemplateFor(layoutId, 3));
		else
			ftemplate = jasperFileName(formType
					.getDoubleTemplate(layoutId));

		String title = jasperFileName(formType
				.getTitleTemplate(layoutId));
		String bottom = jasperFileName(formType
				.getBottomTemplate(layoutId));

		if (cuTotaluri) {
			params.put("cuTotaluri", cuTotaluri);
			if (layoutId != 4) {
				bottom = jasperFileName(formType
						.getBottomTemplateTotals(layoutId));
			}
		}

		if (factura.getTip_factura() == 'z' && layoutId != 4) {
			bottom = bottom.replace(".jasper", "z.jasper");
		}
		params.put("title_show_total", false);

		if (layoutId == 4) {
			ftemplate = jasperFileName(FType.INVOICE.getDoubleTemplate(layoutId));
			bottom = jasperFileName(FType.INVOICE.getBottomTemplate(layoutId));
		}

		params.put("subreport_title", title);
		params.put("subreport_bottom", bottom);

		params.put("txt_numar_pozitii", "");
		try {
			jasperPrint1 = JasperFillManager.fillReport(ftemplate, params,
					new JRTableModelDataSource(tableModel));
		} catch (JRException e) {
			e.printStackTrace();
			new JDialogError(null, e).setVisible(true);
			throw new RuntimeException(e.getMessage());
		}

		jasperPrint1 = fillAndAdjust(ftemplate, jasperPrint1, tableModel, false);
		if (setPrintAndRefill(3, print_id_initial, jasperPrint1, showErrMessage)) {
			factura.setPrint_id(3);
			return null;
		}

		return jasperPrint1;
	}

	/****************************************************************************************************************
	 * Raportarea plati
	 * 
	 * @param printId
	 *            varianta de tiparire (1, 2, 4 sau 6); daca documentul nu
	 *            incape pe o pagina se alege alta varianta si se intoarce null
	 *****************************************************************************************************************/
	public JasperPrint getJasperPrint(int printId) throws Exception {
		countryCode = incasare.getCod_limba();

		Map<String, Object> lparams = new HashMap<String, Object>();

		fillReceiptParams(lparams);
		lparams.put("show_line", "true");

		// A missing or empty option string throws here. The exception is only logged, so the
		// receipt is still filled, just without logo or stamp.
		try {

			if (displayOptions.get("f_logo").toCharArray()[0] == 'y') {
				if (!docTitle.equals("")) {
					lparams.put("img_logo", Common.logosDir + docTitle);
				}
			}
			if (displayOptions.get("f_stamp").toCharArray()[0] == 'y') {
				if (!(docNote.equals(""))
						&& !("".equals(incasare.getClient().getDenumire()
								.trim())))
					lparams.put("txt_title_fcif", Common.stampsDir + docNote);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		JasperPrint jasperPrint = null;
		try {
			String chitanta_template = jasperFileName(FType.RECEIPT.templateFor(layoutId, true));
			lparams.put("subreport1", chitanta_template);
			lparams.put("subreport2", chitanta_template);
			lparams.put(
					"ARTICLE",
					new JREmptyDataSource());
			lparams.put(
					"ARTICLE1",
					new JREmptyDataSource());
			String template = "";

			if (printId == 1)
				template = "./template/_2c.jasper";
			else if (printId == 2) {
				template = jasperFileName(FType.RECEIPT_DOUBLE.templateFor(layoutId,true));
			} else if (printId == 6) {
				template = jasperFileName(FType.RECEIPT_SINGLE.templateFor(layoutId,true));
			} else if (printId == 4)
				template = jasperFileName(FType.RECEIPT_QUAD.templateFor(layoutId,true));

			jasperPrint = JasperFillManager.fillReport(template, lparams,
					new JREmptyDataSource());

			// The receipt must fit on one page. Otherwise printId 2 falls back to 1 and any other
			// value falls back to 6. The new value is stored on the receipt and null is returned,
			// so the caller fills again.
			if (jasperPrint.getPages().size() > 1) {
				showPrintWarning(printId, true);
				if (printId == 2)
					printId = 1;
				else
					printId = 6;
				incasare.setPrint_id(printId);
				return null;
			}

		} catch (Exception e) {
			System.out.println("mmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmm");
			throw e;
		}

		return jasperPrint;

	}

	public void showPreview() {

		try {

			if (aviz != null) {
				// Hiding VAT on a delivery note also sets it on the invoice, which
				// prepareTemplates later reads.
				boolean hideTva = "true".equals(new Config()
						.getValue("ascunde_TVA_aviz")) ? true
								: false;
				factura.setHideTva(hideTva);
				aviz.setHideTva(hideTva);
			}

			color = factura.getColor();

			// printWithLayout may return null after it switches the print variant, so it is
			// retried. The later retry is guarded because an exception there would leave the
			// viewer with a null print.
			JasperPrint jasperPrint = printWithLayout(factura.getPrint_id(),
					factura.getLayout_id(), true);
			if (jasperPrint == null)
				jasperPrint = printWithLayout(factura.getPrint_id(),
						factura.getLayout_id(), true);
			JDialog viewer = new JDialog(Common.getMainFrame(), "Previzualizare", true);
			viewer.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

			JRViewerPlus jasperViewer;

			try {
				if (jasperPrint == null)
					jasperPrint = printWithLayout(factura.getPrint_id(),
							factura.getLayout_id(), true);
			} catch (Exception e) {
			}

			if (proforma != null) {
				Common.setTipDoc('p');
				jasperViewer = new JRViewerPlus(jasperPrint, proforma, viewer,
						this, factura);
			} else if (aviz != null) {
				Common.setTipDoc('z');
				jasperViewer = new JRViewerPlus(jasperPrint, aviz, viewer, this,
						factura);
			} else {
				Common.setTipDoc('n');
				jasperViewer = new JRViewerPlus(jasperPrint, factura, viewer,
						this);
			}

			if (blankMode) {
				jasperViewer.setInAlb(blankMode);
			}

			// Saves the zoom only when the window is closed by the user, not when it is disposed
			// in code.
			viewer.addWindowListener(new WindowAdapter() {

				@Override
				public void windowClosing(WindowEvent evt) {
					jasperViewer.saveZoomPreference();
				}
			});

			viewer.setResizable(false);
			Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
			// Width starts at 70% of the screen but is then fixed: 780 on an 800-wide screen, 1000
			// on anything wider. Height becomes 95%. Example: 1920x1080 gives 1000x1026.
			Dimension viewer_dim = new Dimension((dim.width * 7) / 10,
					(dim.height * 9) / 10);

			// redimensionare pe ecrane mici
			if (dim.width == 800) {
				viewer_dim.width = 780;
			} else if (dim.width > 800) {
				viewer_dim.width = 1000;
			}
			viewer_dim.height = (dim.height * 95) / 100;

			viewer.setPreferredSize(viewer_dim);
			viewer.setResizable(true);
			jasperViewer.revalidate();

			viewer.getContentPane().add(jasperViewer);

			viewer.pack();
			viewer.setLocationRelativeTo(null);
			viewer.setVisible(true);
			// setVisible blocks on this modal dialog, so these flags are read only after the
			// viewer is closed.
			this.finalized = jasperViewer.finalized;
			this.nextDoc = jasperViewer.closed;

		} catch (JRException ex) {

			ex.printStackTrace();

		}

	}

	// Only invoices of type 'z' change form type and flag. With VAT hidden, defaultFlag becomes
	// "nftva", which changes the triple template names. params must already be set.
	private void prepareTemplates() {

		if (factura.getTip_factura() == 'z') {
			boolean valor = false;
			if (factura.isHideTva()) {
				this.formType = FType.INVOICE_NO_VAT;
				defaultFlag = "nftva";

			} else
				setFormType();
			params.put("tip_factura", defaultFlag);
		}

	}

	public void reopenPreview() {
		showPreview();
	}

	public void refreshPreview() {
		showPreview();
	}

	// Shows stock documents. printId 3 is the multi-page form and 4 the reception form. Any other
	// value returns without showing anything.
	public void showDocument() {

		try {
			JasperPrint jasperPrint = null;
			JasperPrint jp2 = null;

			String ftemplate = jasperFileName(documentStoc
					.getTemplate().templateFor(0, true));
			String altTemplate = documentStoc.getAltTemplate() != null ? jasperFileName(documentStoc
					.getAltTemplate().templateFor(0, true)) : null;
			String columnNames[] = documentStoc.getColumnsNames();

			Object data[][] = {};

			// An empty number switches to blank mode. The flag is a field and nothing here clears
			// it, so later calls on this instance stay blank.
			if ("".equals(documentStoc.getNumar()))
				blankMode = true;

			switch (documentStoc.getPrintId()) {

			case 3:
				if (blankMode == false) {
					data = documentStoc.getDataForPrint();
				} else {
					data = documentStoc.getDataForPrintAlb();
				}

				tableModel = new DefaultTableModel(data, columnNames);

				params = buildStocParams(documentStoc);
				params.put("subreport1", ftemplate);

				String template = jasperFileName(documentStoc
						.getMainTemplate().templateFor(0, true));
				String template2 = null;
				Map<String, Object> params2 = null;
				if (altTemplate != null) {
					template2 = jasperFileName(documentStoc
							.getMainTemplate().templateFor(0, true));
					params2 = buildStocParams(documentStoc);
					params2.put("subreport1", altTemplate);
				}

				try {
					// Each fill and subreport gets its own data source over a new table model,
					// because a JasperReports data source is read through only once.
					params.put("articole", new JRTableModelDataSource(
							new DefaultTableModel(data, columnNames)));
					jasperPrint = JasperFillManager.fillReport(template, params,
							new JRTableModelDataSource(new DefaultTableModel(
									data, columnNames)));

					if (template2 != null) {
						params2.put("subreport1", altTemplate);
						if (blankMode == false) {
							data = documentStoc.getDataForPrint();
						} else {
							data = documentStoc.getDataForPrintAlb();
						}

						params2.put("articole", new JRTableModelDataSource(
								new DefaultTableModel(data, columnNames)));
						jp2 = JasperFillManager.fillReport(template2, params2,
								new JRTableModelDataSource(new DefaultTableModel(
										data, columnNames)));
					}
					params.put("pagecount", jasperPrint.getPages().size());
					if (jp2 != null)
						params2.put("pagecount", jp2.getPages().size());
				} catch (JRException e1) {
					e1.printStackTrace();
				}
				break;
			case 4:
				if (blankMode == false) {
					data = documentStoc.getDataForPrint();
				} else {
					data = documentStoc.getDataForPrintAlb();
				}

				tableModel = new DefaultTableModel(data, columnNames);

				params = new HashMap<String, Object>();

				params.put("serie_doc", documentStoc.getSerie());
				params.put("numar_doc", documentStoc.getNumar());
				params.put("data_doc", Common.dateFormat.format(
						documentStoc.getTranzactie().getData()).toString());

				params.put(
						"predator",
						documentStoc.getPredator() != null ? documentStoc.getPredator()
								.getDenumire() : "");
				params.put("primitor", documentStoc.getPrimitor().getDenumire());
				params.put("nume_primitor", documentStoc.getAngajat().getNume());

				params.put("nume_furnizor", documentStoc.getFurnizor()
						.getDenumire());
				params.put("nr_factura",
						documentStoc.getTranzactie().getSerieFactura()
								+ documentStoc.getTranzactie().getNumarFactura());

				params.put("draw_line", true);

				// An empty commission gets two blank lines, so the field keeps its printed height.
				params.put(
						"comisie_receptie",
						documentStoc.getTranzactie().getComisie_receptie().isEmpty() ? "\r\n\r\n"
								: documentStoc.getTranzactie()
										.getComisie_receptie());

				params.put("gestionar", documentStoc.getTranzactie()
						.getGestionar());

				params.put("subreport1", ftemplate);
				params.put("subreport2", ftemplate);
				params.put("precizie", documentStoc.getPrecizie());
				params.put("nume_firma", Common.getDenumireFirma());
				params.put("articole", new JRTableModelDataSource(tableModel));
				params.put("articole1", new JRTableModelDataSource(tableModel));

				template = jasperFileName(FType.RECEPTION.templateFor(0, true));

				try {
					jasperPrint = JasperFillManager.fillReport(template, params,
							new JRTableModelDataSource(tableModel));
					params.put("pagecount", jasperPrint.getPages().size());
				} catch (JRException e1) {
					e1.printStackTrace();
				}

				// A reception longer than one page is redone as printId 3 by calling this method
				// again, which builds its own viewer.
				if (jasperPrint.getPages().size() > 1) {
					documentStoc.setPrintId(3);
					showDocument();
					return;
				}

				break;

			default:
				return;
			}

			// ---- show report ----
			JDialog viewer = new JDialog(Common.getMainFrame(), "Previzualizare", true);
			viewer.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

			JRViewerPlus jasperViewer = null;

			if (jp2 == null)
				jasperViewer = new JRViewerPlus(jasperPrint, documentStoc,
						viewer);
			else
				jasperViewer = new JRViewerPlus(new JasperPrint[] {
						jasperPrint, jp2 }, documentStoc, viewer,
						new String[] { "Model detaliat", "Model compact" });

			if (blankMode) {
				jasperViewer.setInAlb(blankMode);
			}

			viewer.setResizable(false);
			Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension viewer_dim = new Dimension((dim.width * 7) / 10,
					(dim.height * 9) / 10);

			// redimensionare pe ecrane mici
			if (dim.width == 800) {
				viewer_dim.width = 780;
			} else if (dim.width > 800) {
				viewer_dim.width = 900;
			}

			// Wide stock forms use 95% x 90% of the screen, capped at 1400x900. Example: 1920x1080
			// gives 1824x972, capped to 1400x900.
			if (documentStoc.getMainTemplate() == FType.STOC_WIDE) {
				viewer_dim.height = (dim.height * 90) / 100;
				viewer_dim.width = (dim.width * 95) / 100;

				int maxWidth = 1400;
				int maxHeight = 900;
				viewer_dim.width = (viewer_dim.width > maxWidth ? maxWidth
						: viewer_dim.width);
				viewer_dim.height = (viewer_dim.height > maxHeight ? maxHeight
						: viewer_dim.height);
			} else {
				viewer_dim.height = (dim.height * 95) / 100;
			}

			viewer.setPreferredSize(viewer_dim);
			viewer.setResizable(true);
			jasperViewer.revalidate();

			viewer.getContentPane().add(jasperViewer);

			viewer.pack();
			viewer.setLocationRelativeTo(null);
			// Disposal is deferred to the event queue, after the closing event has been handled.
			viewer.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							viewer.dispose();
						}
					});
				}
			});

			String nrInit = documentStoc.getNumar();

			viewer.setVisible(true);

			this.finalized = jasperViewer.finalized;

			// the document number changed in the viewer: show it again
			if (documentStoc != null && documentStoc.getTranzactie().getId() > 0
					&& jasperViewer.finalized) {
				if (!documentStoc.getNumar().equals(nrInit)) {
					showDocument();
				}
			}
		} catch (JRException ex) {

			ex.printStackTrace();

		}

	}
}
