/*
 * Builds a placeholder form page whose body holds only a large centered label reading "CARGA EN
 * CERO" on a white background. It receives the DividendoMaster like the other pages, but none of
 * its shown code reads it, and its data binding step creates an empty context.
 */
package ec.gob.sri.dimm.adi.ui.paginas;

import ec.gob.sri.dimm.adi.modelo.obj.DividendoMaster;
import ec.gob.sri.dimm.adi.modelo.obj.asistente.DatosDeclaracionUtil;
import ec.gob.sri.dimm.adi.ui.editores.EditorADI;
import ec.gob.sri.dimm.adi.ui.editores.EditorLogica;
import ec.gob.sri.dimm.api.ui.VistaModelo;
import ec.gob.sri.dimm.api.ui.paginas.PaginaBase;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.ColumnLayout;
import org.eclipse.ui.forms.widgets.ColumnLayoutData;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.wb.swt.SWTResourceManager;

public class PaginaBlanco extends PaginaBase<EditorADI> implements
		VistaModelo<DividendoMaster> {
	private DataBindingContext m_bindingContext;
	private DividendoMaster modeloMaster;
	private DatosDeclaracionUtil utilidadSelecc;
	private EditorLogica editorLogica;

	/**
	 * The EditorLogica is only stored and returned through this getter and setter; no code on this
	 * page reads it.
	 */
	public EditorLogica getEditorLogica() {
		return editorLogica;
	}

	public void setEditorLogica(EditorLogica editorLogica) {
		this.editorLogica = editorLogica;
	}

	public PaginaBlanco(final EditorADI editor, final String id,
			final String title) {
		super(editor, id, title);

	}

	@Override
	public void procesarModeloDatos() {

	}

	@Override
	protected void createFormContent(final IManagedForm managedForm) {
		// Reflow is delayed as on the other pages, and the body uses a ColumnLayout so the label's
		// ColumnLayoutData can center it horizontally.
		managedForm.getForm().setDelayedReflow(true);

		FormToolkit toolkit = managedForm.getToolkit();

		final ScrolledForm form = managedForm.getForm();
		final Composite body = form.getBody();
		toolkit.paintBordersFor(body);
		managedForm.getForm().getBody().setLayout(new ColumnLayout());

		Label lblNewLabel = new Label(managedForm.getForm().getBody(),
				SWT.NONE);
		lblNewLabel.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblNewLabel.setFont(SWTResourceManager.getFont("Rockwell Extra Bold",
				24, SWT.NORMAL));
		ColumnLayoutData cld_lblNewLabel = new ColumnLayoutData();
		cld_lblNewLabel.horizontalAlignment = ColumnLayoutData.CENTER;
		lblNewLabel.setLayoutData(cld_lblNewLabel);
		managedForm.getToolkit().adapt(lblNewLabel, true, true);
		lblNewLabel.setText("CARGA EN CERO");

		// The returned context has no bindings, so nothing on this page changes with the model.
		m_bindingContext = initDataBindings();

	}

	private void generarAlFiltroDis() {

	}

	private void btnBuscarClicked() {

	}

	private void btnEditarDatosUtilidad() {

	}

	private void btnEliminarDividendo() {

	}

	private void bntNuevoDatosUtilidad() {

	}

	private void btnNuevoDistibu() {

	}

	private void btnEliminarDistribucion() {

	}

	private void btnEditarDatosDistribucion() {

	}

	@Override
	public void setModeloDatos(DividendoMaster modeloDatos) {
		// Only stores the master; createFormContent never reads it, so calling this before or
		// after the page is built changes nothing on screen.
		this.modeloMaster = modeloDatos;

	}

	protected DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();
		return bindingContext;
	}
}
