/*
 * A JFace dialog that captures one shareholder: identification type, identification number,
 * foreign person type and participation percentage, all edited in place on the Accionista model.
 * The caller constructs it with the existing shareholders, an editing flag and the master record.
 * Before the dialog area is built it must call inicializarModeloValores and setModeloDatos,
 * because createDialogArea reads both fields. createDialogArea builds the widgets, binds the text
 * fields and combo lists in initDataBindings, and then runs procesarModeloDatos. That method
 * preselects the stored codes and attaches the duplicate-check listener, which close detaches
 * again.
 */
package ec.gob.sri.dimm.adi.ui.dialogos;

import ec.gob.sri.dimm.adi.modelo.obj.DividendoMaster;
import ec.gob.sri.dimm.adi.modelo.obj.asistente.Accionista;
import ec.gob.sri.dimm.adi.modelo.obj.asistente.accionista.valores.ModeloValoresAccionista;
import ec.gob.sri.dimm.adi.modelo.util.Util;
import ec.gob.sri.dimm.adi.modelo.util.Validador;
import ec.gob.sri.dimm.api.colecciones.ElementoNombreValor;
import ec.gob.sri.dimm.api.modelo.validacion.ListenerValidacionModeloDialogo;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.api.ui.VistaModelo;
import ec.gob.sri.dimm.api.ui.VistaValoresPropios;
import ec.gob.sri.dimm.api.ui.dialogos.DialogoBase;
import ec.gob.sri.dimm.api.ui.util.controles.AyudanteViewer;
import ec.gob.sri.dimm.api.ui.util.eventos.AyudanteSelectionChangedEvent;

import java.util.List;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.beans.PojoObservables;
import org.eclipse.core.databinding.beans.PojoProperties;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.databinding.viewers.ObservableMapLabelProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPartSite;

public class DialogoAccionistas extends DialogoBase implements VistaModelo<Accionista>, VistaValoresPropios {

	private DataBindingContext mbindingContext;
	private Accionista modeloDatos;
	private ModeloValoresAccionista modeloValores;
	private ListenerValidacionModeloDialogo listenerValModel;

	private List<Accionista> accionistaExistents;
	private boolean editando;
	private Text txtIdNumRepLegal;
	private ComboViewer cvTipoRepresent;
	private ComboViewer cvTipoPersona;
	/**
	 * Holds the shareholder as it was before editing. The duplicate check compares against it, so
	 * a record being edited is not reported as a duplicate of itself. When not editing it stays a
	 * blank Accionista.
	 */
	private Accionista acciActual = new Accionista();
	private Composite container_1;
	private Text txtPorcentajePart;

	private DividendoMaster modeloMaster;

	public DividendoMaster getModeloMaster() {
		return modeloMaster;
	}

	public void setModeloMaster(DividendoMaster modeloMaster) {
		this.modeloMaster = modeloMaster;
		// Dereferences modeloDatos, so setModeloDatos must have run before this setter is called.
		this.modeloDatos.setModelMater(modeloMaster);
	}

	public DataBindingContext getMbindingContext() {
		return mbindingContext;
	}

	protected void setMbindingContext(DataBindingContext mbindingContext) {
		this.mbindingContext = mbindingContext;
	}

	protected ModeloValoresAccionista getModeloValores() {
		return modeloValores;
	}

	protected void setModeloValores(ModeloValoresAccionista modeloValores) {
		this.modeloValores = modeloValores;
	}

	protected ListenerValidacionModeloDialogo getListenerValModel() {
		return listenerValModel;
	}

	protected void setListenerValModel(ListenerValidacionModeloDialogo listenerValModel) {
		this.listenerValModel = listenerValModel;
	}

	protected List<Accionista> getAccionistasExistents() {
		return accionistaExistents;
	}

	protected void setSujetosExistents(List<Accionista> sujetosExistents) {
		this.accionistaExistents = sujetosExistents;
	}

	protected boolean isEditando() {
		return editando;
	}

	protected void setEditando(boolean editando) {
		this.editando = editando;
	}
   Validador validador = new Validador();
	public Text getTxtIdNumRepLegal() {
		return txtIdNumRepLegal;
	}

	public void setTxtIdNumRepLegal(Text txtIdNumRepLegal) {
		this.txtIdNumRepLegal = txtIdNumRepLegal;
	}

	public ComboViewer getCvTipoRepresent() {
		return cvTipoRepresent;
	}

	public void setCvTipoRepresent(ComboViewer cvTipoRepresent) {
		this.cvTipoRepresent = cvTipoRepresent;
	}

	public Accionista getAccionActual() {
		return acciActual;
	}

	public void setSujeActual(Accionista sujeActual) {
		this.acciActual = sujeActual;
	}

	/**
	 * @return the modeloDatos
	 */
	public Accionista getModeloDatos() {
		return modeloDatos;
	}

	/**
	 * Create the dialog.
	 */
	public DialogoAccionistas(IWorkbenchPartSite site, List<Accionista> divExistente, boolean editando,
			DividendoMaster modeloMast) {
		super(site);
		this.modeloMaster = modeloMast;
		accionistaExistents = divExistente;
		this.editando = editando;

	}

	/**
	 * Builds the option lists the combos display. The person-type list is loaded as for code "E",
	 * matching the identification type for which that combo is enabled.
	 */
	public void inicializarModeloValores() {
		modeloValores = new ModeloValoresAccionista();
		modeloValores.inicializar();
		modeloValores.cargarTiposIdRepresentante();
		modeloValores.cargaTipoPersona("E");
	}

	@Override
	public void setModeloDatos(Accionista modeloDatos) {
		this.modeloDatos = modeloDatos;
		this.modeloDatos.setModelMater(modeloMaster);
		if (editando) {
			acciActual.setTipoDeRepresen(modeloDatos.getTipoDeRepresen());
			acciActual.setNumeroIdRepresentante(modeloDatos.getNumeroIdRepresentante());
			acciActual.setTipoPersona(modeloDatos.getTipoPersona());
		}
	}

	@Override
	public boolean close() {
		// Detaches the validation listener so the model no longer notifies this dialog after it
		// closes.
		modeloDatos.removePropertyChangeListener(listenerValModel);
		return super.close();
	}

	public void procesarModeloDatos() {

		// Maps the stored codes back to combo items and selects them. This needs the combo inputs,
		// which initDataBindings sets first.
		String codTipoRepresent = modeloDatos.getTipoDeRepresen();
		ElementoNombreValor<String> tipoRepresentante = modeloValores.obtenerTipoRepresentante(codTipoRepresent);
		AyudanteViewer.seleccionarElemento(cvTipoRepresent, tipoRepresentante);

		String codTipoPersona = modeloDatos.getTipoPersona();
		ElementoNombreValor<String> tipoPersona = modeloValores.obtenerTipoPersona(codTipoPersona);
		AyudanteViewer.seleccionarElemento(cvTipoPersona, tipoPersona);

		// ejecutarValidacionFinal fails validation only when the model no longer equals the
		// original snapshot and the existing list contains it. For example, editing a record
		// without changing what equality compares gives no error even though the list contains it.
		// A new record matching an existing one is rejected.
		listenerValModel = new ListenerValidacionModeloDialogo(modeloDatos, this) {
			@Override
			public void ejecutarValidacionFinal(ResultadoValidacion resultado) {
				if (!modeloDatos.equals(acciActual) && accionistaExistents.contains(modeloDatos)) {
					resultado.fallarValidacion("El Accionista ya se encuentra registrado.");
				}
			}
		};
		modeloDatos.addPropertyChangeListener(listenerValModel);
	}

	/**
	 * Return the initial size of the dialog.
	 */
	@Override
	protected Point getInitialSize() {
		return new Point(552, 365);
	}

	/**
	 * Create contents of the dialog.
	 */

	@Override
	protected Control createDialogArea(Composite parent) {
		// The order below matters: widgets first, then bindings (which need the widgets and
		// modeloValores), then procesarModeloDatos (which needs the combo inputs).
		setMessage("Ingrese la información del Socio o Accionista");
		setTitle("Datos del Accionista");

		Composite area = (Composite) super.createDialogArea(parent);

		container_1 = new Composite(area, SWT.NONE);
		GridLayout gl_container_1 = new GridLayout(2, false);
		gl_container_1.horizontalSpacing = 6;
		container_1.setLayout(gl_container_1);
		GridData gd_container_1 = new GridData(GridData.FILL_BOTH);
		gd_container_1.verticalAlignment = SWT.TOP;
		gd_container_1.heightHint = 208;
		container_1.setLayoutData(gd_container_1);

		Label lblIdTipoReprese = new Label(container_1, SWT.NONE);
		lblIdTipoReprese.setText("Tipo de identificación:");

		cvTipoRepresent = new ComboViewer(container_1, SWT.READ_ONLY);
		// Copies the chosen code and label into the model. Code "E" reloads and enables the
		// person-type combo. Any other code clears the model's person type and description, then
		// disables that combo.
		cvTipoRepresent.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				ElementoNombreValor<String> tipoId = (ElementoNombreValor<String>) AyudanteSelectionChangedEvent
						.obtenerValorSeleccionado(event);
				if (tipoId != null) {
					modeloDatos.setTipoDeRepresen((String) tipoId.getValor());
					modeloDatos.setDesTipoDeRepresen(tipoId.getNombre());
					if (tipoId != null) {
						if (tipoId.getValor().equals("E")) {
							modeloValores.cargaTipoPersona("E");
							cvTipoPersona.refresh();
							cvTipoPersona.getCombo().setEnabled(true);
						} else {
							modeloValores.cargaTipoPersona(null);
							modeloDatos.setTipoPersona(null);
							modeloDatos.setDesTipoPersona(null);
							cvTipoPersona.refresh();
							cvTipoPersona.getCombo().setEnabled(false);
						}
					}
				}
			}
		});
		Combo cmbTtpoRepresen = cvTipoRepresent.getCombo();
		GridData gd_cmbTtpoRepresen = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_cmbTtpoRepresen.widthHint = 273;
		cmbTtpoRepresen.setLayoutData(gd_cmbTtpoRepresen);

		Label lblIdRepresLegal = new Label(container_1, SWT.NONE);
		GridData gdlblIdReprLegal = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gdlblIdReprLegal.widthHint = 226;
		lblIdRepresLegal.setLayoutData(gdlblIdReprLegal);
		lblIdRepresLegal.setText("No. Identificación:");

		txtIdNumRepLegal = new Text(container_1, SWT.BORDER);
		txtIdNumRepLegal.addVerifyListener(new VerifyListener() {
			@Override
			public void verifyText(VerifyEvent e) {
				// Uppercases typed or pasted text before it is inserted, so the bound
				// numeroIdRepresentante is stored in uppercase.
				e.text = e.text.toUpperCase();

			}
		});
		txtIdNumRepLegal.setTextLimit(13);
		GridData gd_txtIdNumRepLegal = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtIdNumRepLegal.widthHint = 172;
		txtIdNumRepLegal.setLayoutData(gd_txtIdNumRepLegal);

		// Passes the identification field's layout data so twoPart can adjust its width per
		// platform.
		twoPart(area, gd_txtIdNumRepLegal);
		mbindingContext = initDataBindings();
		procesarModeloDatos();

		return area;
	}

	/**
	 * Adds the person-type row and the percentage row to the two-column grid. It sets the
	 * identification field's width hint to 300 on Unix or Mac and 172 elsewhere.
	 */
	protected void twoPart(Composite area, GridData gd_txtIdNumRepLegal) {
		Label lblTipoPersona = new Label(container_1, SWT.NONE);
		lblTipoPersona.setText("Tipo de persona con\nidentificación tributaria del exterior:");
		if (Validador.isUnix() || Validador.isMac()) {
			gd_txtIdNumRepLegal.widthHint = 300;
		} else {
			gd_txtIdNumRepLegal.widthHint = 172;
		}
		cvTipoPersona = new ComboViewer(container_1, SWT.READ_ONLY);
		// Writes the chosen person-type code and label into the model. An empty selection leaves
		// the model unchanged.
		cvTipoPersona.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				ElementoNombreValor<String> tipoIdPersona = (ElementoNombreValor<String>) AyudanteSelectionChangedEvent
						.obtenerValorSeleccionado(event);
				if (tipoIdPersona != null) {
					modeloDatos.setTipoPersona((String) tipoIdPersona.getValor());
					modeloDatos.setDesTipoPersona(tipoIdPersona.getNombre());
				}
			}

		});
		Combo cmbTipoPersona = cvTipoPersona.getCombo();

		GridData gd_cmbTipoPersona = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_cmbTipoPersona.widthHint = 164;
		cmbTipoPersona.setLayoutData(gd_cmbTipoPersona);
		Label lblPorcentaje = new Label(container_1, SWT.NONE);
		lblPorcentaje.setText("Porcentaje de participación:");

		txtPorcentajePart = new Text(container_1, SWT.BORDER);
		// Function keys always pass. Any other key is accepted only when Util.isDecimal allows its
		// character.
		txtPorcentajePart.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (Util.isFunctionKey(e.keyCode)) {
					e.doit = true;
				} else {
					e.doit = Util.isDecimal(e.character);
				}
			}
		});
		txtPorcentajePart.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent evento) {
				// Selects the whole text on focus, so typing replaces the current percentage.
				txtPorcentajePart.setSelection(0, txtPorcentajePart.getText().length());
			}

			@Override
			public void focusLost(FocusEvent evento) {
				// Rewrites the text through Util.formatBigDecimal10 when focus leaves. The Modify
				// binding then pushes the formatted value to porcentajePar.
				txtPorcentajePart.setText(Util.formatBigDecimal10(txtPorcentajePart.getText()));
			}
		});
		GridData gd_txtPorcentajePart = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtPorcentajePart.widthHint = 141;
		txtPorcentajePart.setTextLimit(14);
		txtPorcentajePart.setLayoutData(gd_txtPorcentajePart);
		// The combo starts disabled and is enabled only when identification type "E" is selected.
		cvTipoPersona.getCombo().setEnabled(false);
	}

	/**
	 * Returns the same instance given to setModeloDatos, with all edits already applied by the
	 * bindings and listeners.
	 */
	public Accionista getRetornaModelo() {
		return modeloDatos;
	}

	/**
	 * Each combo shows the "etiqueta" property of its ElementoNombreValor items, observed over the
	 * provider's known elements. Its input is the "tiposRelacion" or "tiposIdPersona" list of
	 * modeloValores. Combo selections are not bound here; the selection listeners copy them into
	 * the model.
	 */
	protected DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();
		ObservableListContentProvider listContentProvider = new ObservableListContentProvider();
		IObservableMap observeMap = PojoObservables.observeMap(listContentProvider.getKnownElements(),
				ElementoNombreValor.class, "etiqueta");
		cvTipoRepresent.setLabelProvider(new ObservableMapLabelProvider(observeMap));
		cvTipoRepresent.setContentProvider(listContentProvider);
		IObservableList tiposRelacionModeloValoresObserveList = PojoProperties.list("tiposRelacion")
				.observe(modeloValores);
		cvTipoRepresent.setInput(tiposRelacionModeloValoresObserveList);
		IObservableValue observeTextTxtIdNumRepLegalObserveWidget = WidgetProperties.text(SWT.Modify)
				.observe(txtIdNumRepLegal);
		IObservableValue numeroIdRepresentanteModeloDatosObserveValue = BeanProperties
				.value("numeroIdRepresentante").observe(modeloDatos);
		// Null strategies use the default updates in both directions. Every Modify event in the
		// text writes numeroIdRepresentante, and model changes refresh the text.
		bindingContext.bindValue(observeTextTxtIdNumRepLegalObserveWidget,
				numeroIdRepresentanteModeloDatosObserveValue, null, null);
		ObservableListContentProvider listContentProvider_1 = new ObservableListContentProvider();
		IObservableMap observeMap_1 = PojoObservables.observeMap(listContentProvider_1.getKnownElements(),
				ElementoNombreValor.class, "etiqueta");
		cvTipoPersona.setLabelProvider(new ObservableMapLabelProvider(observeMap_1));
		cvTipoPersona.setContentProvider(listContentProvider_1);
		IObservableList tiposIdPersonaModeloValoresObserveList = PojoProperties.list("tiposIdPersona")
				.observe(modeloValores);
		cvTipoPersona.setInput(tiposIdPersonaModeloValoresObserveList);
		IObservableValue observeTextTxtPorcentajePartObserveWidget = WidgetProperties.text(SWT.Modify)
				.observe(txtPorcentajePart);
		IObservableValue porcentajeParModeloDatosObserveValue = BeanProperties.value("porcentajePar")
				.observe(modeloDatos);
		// Binds the percentage text to porcentajePar the same way, so each keystroke and the
		// reformat on focus loss reach the model.
		bindingContext.bindValue(observeTextTxtPorcentajePartObserveWidget,
				porcentajeParModeloDatosObserveValue, null, null);
		return bindingContext;
	}
}
