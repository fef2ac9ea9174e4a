/*
 * Shows a form for one shareholder who receives an advance dividend, writes each choice straight
 * into a DividendoAnticipado, and flags a shareholder who is already in the given list. Callers
 * set the master model, then the data model, then the value lists through
 * inicializarModeloValores, all before the dialog area is built, because setModeloDatos copies the
 * master into the model and the bindings observe both models. createDialogArea lays out the
 * widgets, binds the combos to lists in ModeloValoresPrestamos and the text fields to model
 * properties, then preselects the stored codes and registers the validation listener. Selection
 * listeners cascade: identification type filters beneficiary types, beneficiary type filters
 * countries and decides which later combos are enabled, and country decides whether a fiscal
 * regime applies.
 */
package ec.gob.sri.dimm.adi.ui.dialogos;

import ec.gob.sri.dimm.adi.modelo.obj.DividendoMaster;
import ec.gob.sri.dimm.adi.modelo.obj.anticipado.DividendoAnticipado;
import ec.gob.sri.dimm.adi.modelo.obj.asistente.prestamo.valores.ModeloValoresPrestamos;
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
import org.eclipse.core.databinding.beans.BeansObservables;
import org.eclipse.core.databinding.beans.PojoObservables;
import org.eclipse.core.databinding.beans.PojoProperties;
import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.databinding.viewers.ObservableMapLabelProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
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

public class DialogoDatosAccionista extends DialogoBase implements VistaModelo<DividendoAnticipado>,
        VistaValoresPropios {

	/**
	 * Built by initDataBindings; it holds the three text bindings (identification, beneficial
	 * owner number and sequence number).
	 */
	private DataBindingContext mbindingContext;
	private DividendoAnticipado modeloDatos;
	private ModeloValoresPrestamos modeloValores;
	private ListenerValidacionModeloDialogo listenerValModel;
	/**
	 * Checked by the duplicate rule through contains, so a match depends on
	 * DividendoAnticipado.equals.
	 */
	private List<DividendoAnticipado> dividendosExistentes;
	/**
	 * When editing, this holds the key fields copied in setModeloDatos. Otherwise it stays a new,
	 * empty instance, so the duplicate rule compares against blank values.
	 */
	private DividendoAnticipado dividendoActual = new DividendoAnticipado();
	private DividendoMaster modeloMaster;
	/**
	 * Fixed at construction. When true, the cascading resets keep the beneficial owner's number.
	 * When false, each change of identification type, beneficiary type or country clears it.
	 */
	private boolean editando;
	private Text txtIdentificacion;
	private ComboViewer cvTipoIdentificacion;
	private ComboViewer cvtipoBeneficiario;
	private ComboViewer cvPaisResidencia;
	private ComboViewer cvRegimenFiscal;
	private ComboViewer cvTipoIdBeneficiarioEfectivo;
	/**
	 * Raw SWT combos of the viewers, kept for the deselectAll and setEnabled calls made by the
	 * cascading listeners.
	 */
	private Combo cmbRegimenFiscal;
	private Combo cmbTipoIdBeneficiarioEfectivo;
	private Combo cmbTipoBenef;
	/**
	 * Despite its name, this is the two-column container that every form row goes into. Each label
	 * and its control fill one row, so the order in which widgets are created sets the layout.
	 */
	private Composite lblNoSecuencial;
	private Text txtNumeroIdBeneficiario;
	/**
	 * Read-only and disabled, so it only shows the model's secuencial through its binding.
	 */
	private Text txtNoSecuencial;

	public DividendoMaster getModeloMaster() {
		return modeloMaster;
	}

	/**
	 * Must be called before setModeloDatos, which passes whatever this field holds at that moment
	 * on to the model.
	 */
	public void setModeloMaster(DividendoMaster modeloMaster) {
		this.modeloMaster = modeloMaster;
	}

	/**
	 * The list is stored as given and is only read, by the duplicate rule.
	 */
	public DialogoDatosAccionista(IWorkbenchPartSite site, List<DividendoAnticipado> dividendosExistentes,
	        boolean editando) {
		super(site);
		this.dividendosExistentes = dividendosExistentes;
		this.editando = editando;

	}

	/**
	 * Needs modeloDatos already set, because the country list is filtered by its beneficiary type.
	 * It must also run before createDialogArea, where initDataBindings observes modeloValores.
	 */
	public void inicializarModeloValores() {
		modeloValores = new ModeloValoresPrestamos();
		modeloValores.inicializar();
		modeloValores.cargaTipoBeneficiario();
		modeloValores.cargarPaisResidencia(modeloDatos.getTipoBeneficiario());
		modeloValores.cargarTiposIdBeneficiarioEfectivo();

	}

	/**
	 * Reloads only the countries for the given beneficiary type code. The viewer shows them only
	 * after a refresh or setInput.
	 */
	public void inicializarModeloValores(String idTipoBeneficiario) {
		modeloValores.cargarPaisResidencia(idTipoBeneficiario);

	}

	/**
	 * Unregisters the validation listener, so later changes to the returned model no longer run
	 * this dialog's duplicate rule.
	 */
	@Override
	public boolean close() {
		modeloDatos.removePropertyChangeListener(listenerValModel);
		return super.close();
	}

	@Override
	public void setModeloDatos(DividendoAnticipado modeloDatos) {
		this.modeloDatos = modeloDatos;
		this.modeloDatos.setModeloMaster(modeloMaster);
		// The snapshot is taken before any listener can change modeloDatos, so it keeps the values
		// the dialog opened with: the six fields DividendoAnticipado.equals compares.
		if (editando) {
			dividendoActual.setTipoIdentificacion(modeloDatos.getTipoIdentificacion());
			dividendoActual.setNumIdentificacion(modeloDatos.getNumIdentificacion());
			dividendoActual.setTipoBeneficiario(modeloDatos.getTipoBeneficiario());
			dividendoActual.setPaisResidencia(modeloDatos.getPaisResidencia());
			dividendoActual.setTipoIdBeneficiarioEfectivo(modeloDatos.getTipoIdBeneficiarioEfectivo());
			dividendoActual.setNumIdBeneficiario(modeloDatos.getNumIdBeneficiario());
		}

	}

	/**
	 * Must run after initDataBindings: the viewers need their inputs set before the stored codes
	 * can be selected in them. The validation listener is registered last, so the preselection
	 * above does not run the duplicate check. When not editing, the beneficiary type listener
	 * nulls the beneficial owner's number in the model, so it is put back.
	 */
	public void procesarModeloDatos() {
		// All codes are read before anything is selected. Selecting in a viewer runs its listener,
		// and the beneficiary type listener nulls the country, regime and beneficial owner type in
		// modeloDatos.
		String codTipoIdentif = modeloDatos.getTipoIdentificacion();
		String codTipoBeneficiario = modeloDatos.getTipoBeneficiario();
		String codPaisResident = modeloDatos.getPaisResidencia();
		String codRegimenFiscal = modeloDatos.getRegimenFiscal();
		String codIdTipoIdBeneficiarioEfectivo = modeloDatos.getTipoIdBeneficiarioEfectivo();
		String numIdBeneficiario = modeloDatos.getNumIdBeneficiario();

		ElementoNombreValor<String> tipoIdentif = modeloValores.obtenerTipoIdentificacion(codTipoIdentif);
		ElementoNombreValor<String> tipoBeneficiario = modeloValores.obtenerTipoBeneficiario(codTipoBeneficiario);
		ElementoNombreValor<String> paisResident = modeloValores.obtenerPaisResidencia(codPaisResident);
		ElementoNombreValor<String> regimenFiscal = modeloValores.obtenerRegimenFiscal(codRegimenFiscal);
		ElementoNombreValor<String> idTipoIdBeneficiarioEfectivo = modeloValores
		        .obtenerTipoBeneficiarioEfectivo(codIdTipoIdBeneficiarioEfectivo);

		// The order follows the cascade: each listener resets the fields after it, so a later
		// selection must not come before the one that would wipe it.
		AyudanteViewer.seleccionarElemento(cvTipoIdentificacion, tipoIdentif);
		AyudanteViewer.seleccionarElemento(cvtipoBeneficiario, tipoBeneficiario);
		AyudanteViewer.seleccionarElemento(cvPaisResidencia, paisResident);
		AyudanteViewer.seleccionarElemento(cvRegimenFiscal, regimenFiscal);
		AyudanteViewer.seleccionarElemento(cvTipoIdBeneficiarioEfectivo, idTipoIdBeneficiarioEfectivo);
		modeloDatos.setNumIdBeneficiario(numIdBeneficiario);
		// With editing on and the six key fields unchanged, the model equals the snapshot and
		// passes, even though its own entry is in the list. If the identification is changed to
		// one already in the list, equals fails, contains succeeds, and validation fails. A new
		// shareholder is compared with the blank snapshot, so any listed match fails.
		listenerValModel = new ListenerValidacionModeloDialogo(modeloDatos, this) {

			public void ejecutarValidacionFinal(ResultadoValidacion resultado) {
				// Un accionista distinto al que se edita no puede repetirse en la lista
				if (!DialogoDatosAccionista.this.modeloDatos.equals(dividendoActual)
				        && dividendosExistentes.contains(DialogoDatosAccionista.this.modeloDatos)) {
					resultado.fallarValidacion("El Accionista ya se encuentra registrado");
				}
			}
		};
		modeloDatos.addPropertyChangeListener(listenerValModel);
	}

	@Override
	protected Point getInitialSize() {
		// Initial dialog size in pixels: 641 wide by 450 high.
		return new Point(641, 450);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		setMessage("Ingrese los datos del accionista");
		setTitle("Datos del Accionista que recibe el dividendo anticipado");
		// The area from the superclass is the parent of the single two-column container.
		Composite area = (Composite) super.createDialogArea(parent);
		lblNoSecuencial = new Composite(area, SWT.NONE);
		lblNoSecuencial.setLayout(new GridLayout(2, false));
		GridData gd_lblNoSecuencial = new GridData(GridData.FILL_BOTH);
		gd_lblNoSecuencial.verticalAlignment = SWT.TOP;
		lblNoSecuencial.setLayoutData(gd_lblNoSecuencial);

		Label label = new Label(lblNoSecuencial, SWT.NONE);
		label.setText("No. Secuencial:");

		txtNoSecuencial = new Text(lblNoSecuencial, SWT.BORDER | SWT.READ_ONLY);
		// Holds at most 5 characters. The user cannot type here because the field is read-only and
		// disabled.
		txtNoSecuencial.setTextLimit(5);
		txtNoSecuencial.setEnabled(false);
		GridData gd_txtNoSecuencial = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtNoSecuencial.widthHint = 72;
		txtNoSecuencial.setLayoutData(gd_txtNoSecuencial);

		Label lblIdTipo = new Label(lblNoSecuencial, SWT.NONE);
		GridData gd_lblIdTipo = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblIdTipo.widthHint = 184;
		lblIdTipo.setLayoutData(gd_lblIdTipo);
		lblIdTipo.setText("Tipo de Identificación:");
		cvTipoIdentificacion = new ComboViewer(lblNoSecuencial, SWT.READ_ONLY);
		// Choosing an identification type refilters the beneficiary types by its code and clears
		// the later combos. deselectAll on an SWT Combo sends no selection event, so the model
		// keeps the old beneficiary type, country, regime and beneficial owner type until the user
		// picks new ones.
		cvTipoIdentificacion.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				ElementoNombreValor<String> tipoId = (ElementoNombreValor<String>) AyudanteSelectionChangedEvent
				        .obtenerValorSeleccionado(event);
				if (tipoId != null) {
					modeloDatos.setTipoIdentificacion(tipoId.getValor());
					modeloDatos.setDescTipoIdentificacion(tipoId.getNombre());
					modeloValores.cargaTipoBeneficiario(tipoId.getValor());
					// The list input is a POJO observable, which does not listen to modeloValores,
					// so the viewer is refreshed after the reload.
					cvtipoBeneficiario.refresh();
					if (!editando) {
						modeloDatos.setNumIdBeneficiario(null);
						txtNumeroIdBeneficiario.setText("");
					}
					cmbTipoBenef.deselectAll();
					cvPaisResidencia.getCombo().deselectAll();
					cmbRegimenFiscal.deselectAll();
					cvTipoIdBeneficiarioEfectivo.getCombo().deselectAll();
				}
			}
		});
		final Combo cmbTipoId = cvTipoIdentificacion.getCombo();
		GridData gd_cmbTipoId = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_cmbTipoId.widthHint = 268;
		cmbTipoId.setLayoutData(gd_cmbTipoId);

		Label lblIdNumero = new Label(lblNoSecuencial, SWT.NONE);
		lblIdNumero.setText("No. Identificación:");
		txtIdentificacion = new Text(lblNoSecuencial, SWT.BORDER);
		txtIdentificacion.addVerifyListener(new VerifyListener() {
			@Override
			public void verifyText(VerifyEvent e) {
				// Replacing the event text upper-cases typed or pasted input before it is
				// inserted, so "abc" arrives as "ABC" and the bound model receives upper case too.
				e.text = e.text.toUpperCase();

			}
		});
		// At most 13 characters. The beneficial owner's number below uses the same limit and the
		// same upper-casing.
		txtIdentificacion.setTextLimit(13);
		GridData gd_txtIdentificacion = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtIdentificacion.widthHint = 172;
		txtIdentificacion.setLayoutData(gd_txtIdentificacion);

		// twoPart adds the beneficiary type row and the country row. threeParts adds only the
		// regime label, so the regime combo created next fills the second column of that row.
		twoPart(area, lblNoSecuencial);
		threeParts(area, lblNoSecuencial);

		cvRegimenFiscal = new ComboViewer(lblNoSecuencial, SWT.READ_ONLY);
		// Picking a regime stores its code and description. Which regimes are offered, and whether
		// the combo is enabled, is decided by the beneficiary type and country listeners.
		cvRegimenFiscal.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				ElementoNombreValor<String> tipoId = (ElementoNombreValor<String>) AyudanteSelectionChangedEvent
				        .obtenerValorSeleccionado(event);

				if (tipoId != null) {
					modeloDatos.setRegimenFiscal(tipoId.getValor());
					modeloDatos.setDescripcionRegFiscal(tipoId.getNombre());
					cvRegimenFiscal.refresh();

				}
			}
		});
		cmbRegimenFiscal = cvRegimenFiscal.getCombo();
		GridData gd_cmbRegimenFiscal = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_cmbRegimenFiscal.widthHint = 60;
		cmbRegimenFiscal.setLayoutData(gd_cmbRegimenFiscal);

		Label lblIdTipoBenefEfectivo = new Label(lblNoSecuencial, SWT.NONE);
		lblIdTipoBenefEfectivo.setText("Tipo de Identificación del beneficiario efectivo:");
		cvTipoIdBeneficiarioEfectivo = new ComboViewer(lblNoSecuencial, SWT.READ_ONLY);
		// This is the only place that enables the number field, so a beneficial owner's number can
		// be typed only after its identification type is chosen. The beneficiary type listener
		// disables the field again.
		cvTipoIdBeneficiarioEfectivo.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				ElementoNombreValor<String> tipoIdTipoBenefEfect = (ElementoNombreValor<String>) AyudanteSelectionChangedEvent
				        .obtenerValorSeleccionado(event);

				if (tipoIdTipoBenefEfect != null) {
					modeloDatos.setTipoIdBeneficiarioEfectivo(tipoIdTipoBenefEfect.getValor());
					modeloDatos.setDesTipoIdBeneficiarioEfectivo(tipoIdTipoBenefEfect.getNombre());
					txtNumeroIdBeneficiario.setEnabled(true);

				}
			}
		});
		cmbTipoIdBeneficiarioEfectivo = cvTipoIdBeneficiarioEfectivo.getCombo();
		GridData gd_cmbTipoIdBenefEfec = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_cmbTipoIdBenefEfec.widthHint = 268;
		cmbTipoIdBeneficiarioEfectivo.setLayoutData(gd_cmbTipoIdBenefEfec);

		Label lblNumeroIdBeneficiario = new Label(lblNoSecuencial, SWT.NONE);
		lblNumeroIdBeneficiario.setText("No. Identificación del Beneficiario Efectivo:");
		txtNumeroIdBeneficiario = new Text(lblNoSecuencial, SWT.BORDER);
		txtNumeroIdBeneficiario.addVerifyListener(new VerifyListener() {
			@Override
			public void verifyText(VerifyEvent e) {
				e.text = e.text.toUpperCase();

			}
		});
		txtNumeroIdBeneficiario.setTextLimit(13);
		// Starts disabled until a beneficial owner identification type is picked.
		txtNumeroIdBeneficiario.setEnabled(false);
		GridData gd_txtIdNumeroIdBeneficiario = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtIdNumeroIdBeneficiario.widthHint = 172;
		txtNumeroIdBeneficiario.setLayoutData(gd_txtIdNumeroIdBeneficiario);

		// Bindings are created after every widget exists, because initDataBindings uses each
		// viewer and text field. Calling it earlier would hit null fields.
		mbindingContext = initDataBindings();
		procesarModeloDatos();
		return area;
	}

	/**
	 * Adds the beneficiary type and country rows, whose listeners drive the rest of the cascade.
	 */
	protected void twoPart(Composite area, Composite container) {

		Label lblTipoBeneficiario = new Label(container, SWT.NONE);
		lblTipoBeneficiario.setText("Tipo de Beneficiario:");

		cvtipoBeneficiario = new ComboViewer(container, SWT.READ_ONLY);
		// A new beneficiary type clears country, regime and beneficial owner type in the model and
		// reloads the countries for that type. It then preselects a country and enables or
		// disables the regime and beneficial owner combos by code.
		cvtipoBeneficiario.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				ElementoNombreValor<String> tipoId = (ElementoNombreValor<String>) AyudanteSelectionChangedEvent
				        .obtenerValorSeleccionado(event);

				if (tipoId != null) {
					modeloDatos.setTipoBeneficiario(tipoId.getValor());
					modeloDatos.setDesTipoBeneficiario(tipoId.getNombre());
					inicializarModeloValores(tipoId.getValor());
					modeloDatos.setPaisResidencia(null);
					modeloDatos.setDescripcionPaisResidencia(null);
					modeloDatos.setRegimenFiscal(null);
					modeloDatos.setDescripcionRegFiscal(null);
					modeloDatos.setTipoIdBeneficiarioEfectivo(null);
					modeloDatos.setDesTipoIdBeneficiarioEfectivo(null);
					// Both beneficial owner controls are disabled here. Later steps re-enable only
					// the identification type combo, for the codes that need it.
					cvTipoIdBeneficiarioEfectivo.getCombo().setEnabled(false);
					txtNumeroIdBeneficiario.setEnabled(false);
					if (!editando) {
						modeloDatos.setNumIdBeneficiario(null);
						txtNumeroIdBeneficiario.setText("");
					}
					cmbRegimenFiscal.deselectAll();
					cvPaisResidencia.getCombo().deselectAll();
					cvTipoIdBeneficiarioEfectivo.getCombo().deselectAll();
					modeloValores.cargarPaisResidencia(tipoId.getValor());
					// Set again so the preselection below finds the new countries, and the content
					// provider knows (and labels) them.
					cvPaisResidencia.setInput(cvPaisResidencia.getInput());

					// Trace: code "01" preselects country "593" and disables the regime combo.
					// Code "02" preselects "999" and disables the regime combo, but the block
					// below enables it again. Code "09" preselects no country and enables both the
					// beneficial owner type and the regime combos.
					if (tipoId.getValor().equals("01") || tipoId.getValor().equals("03")
					        || tipoId.getValor().equals("04") || tipoId.getValor().equals("05")
					        || tipoId.getValor().equals("06")) {
						ElementoNombreValor<String> idPais = modeloValores.obtenerPaisResidencia("593");
						AyudanteViewer.seleccionarElemento(cvPaisResidencia, idPais);
						modeloValores.cargaRegimenFiscal(null);
						cvRegimenFiscal.getCombo().setEnabled(false);

					} else if (tipoId.getValor().equals("02")) {
						ElementoNombreValor<String> idPais = modeloValores.obtenerPaisResidencia("999");
						AyudanteViewer.seleccionarElemento(cvPaisResidencia, idPais);
						modeloValores.cargaRegimenFiscal(null);
						cvRegimenFiscal.getCombo().setEnabled(false);
					}

					// Only codes "09" and "11" allow a beneficial owner identification type.
					if (tipoId.getValor().equals("09") || tipoId.getValor().equals("11")) {
						cvTipoIdBeneficiarioEfectivo.getCombo().setEnabled(true);
					}

					// These six codes must stay the same as in the country listener, which enables
					// the regime combo for the same set.
					if (tipoId.getValor().equals("02") || tipoId.getValor().equals("07")
					        || tipoId.getValor().equals("08") || tipoId.getValor().equals("09")
					        || tipoId.getValor().equals("11") || tipoId.getValor().equals("12")) {
						cvRegimenFiscal.getCombo().setEnabled(true);
					}
					// This runs for every type, after the branches, so the regime list is reloaded
					// with this argument even when the combo stays disabled.
					modeloValores.cargaRegimenFiscal("DATO");
					cvRegimenFiscal.refresh();
					cvPaisResidencia.refresh();
					cvTipoIdBeneficiarioEfectivo.refresh();
					cvtipoBeneficiario.refresh();
				}

			}
		});
		cmbTipoBenef = cvtipoBeneficiario.getCombo();
		GridData gd_cmbTipoBenef = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_cmbTipoBenef.widthHint = 391;
		cmbTipoBenef.setLayoutData(gd_cmbTipoBenef);

		Label lblPaisResidencia = new Label(container, SWT.WRAP);
		GridData gd_lblPaisResidencia = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_lblPaisResidencia.heightHint = 66;
		gd_lblPaisResidencia.widthHint = 253;
		lblPaisResidencia.setLayoutData(gd_lblPaisResidencia);
		lblPaisResidencia.setText(
		        "País de residencia o domicilio fiscal o ubicación del establecimiento permanente en el exterior de sociedad ecuatoriana:");

		cvPaisResidencia = new ComboViewer(container, SWT.READ_ONLY);
		// Choosing a country stores it, may clear the beneficial owner's number, and, depending on
		// the beneficiary type, either offers regimes or clears the regime in the model.
		cvPaisResidencia.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				ElementoNombreValor<String> tipoId = (ElementoNombreValor<String>) AyudanteSelectionChangedEvent
				        .obtenerValorSeleccionado(event);
				if (tipoId != null) {
					modeloDatos.setPaisResidencia(tipoId.getValor());
					modeloDatos.setDescripcionPaisResidencia(tipoId.getNombre());

					if (!editando) {
						modeloDatos.setNumIdBeneficiario(null);
						txtNumeroIdBeneficiario.setText("");
					}
					cmbRegimenFiscal.deselectAll();
					cmbTipoIdBeneficiarioEfectivo.deselectAll();

					// Assumes the model already has a beneficiary type. A null one would throw
					// NullPointerException here.
					if (modeloDatos.getTipoBeneficiario().equals("02")
					        || modeloDatos.getTipoBeneficiario().equals("07")
					        || modeloDatos.getTipoBeneficiario().equals("08")
					        || modeloDatos.getTipoBeneficiario().equals("09")
					        || modeloDatos.getTipoBeneficiario().equals("11")
					        || modeloDatos.getTipoBeneficiario().equals("12")) {

						modeloValores.cargaRegimenFiscal("DATOS");
						cvRegimenFiscal.refresh();
						cmbRegimenFiscal.setEnabled(true);

					} else {
						// For the other types no regime applies, so both its code and its
						// description are nulled and the combo is locked.
						modeloDatos.setRegimenFiscal(null);
						modeloDatos.setDescripcionRegFiscal(null);
						modeloValores.cargaRegimenFiscal(null);
						cmbRegimenFiscal.setEnabled(false);
					}

					cvRegimenFiscal.refresh();

				}

			}
		});
		Combo cmbPaisResidencia = cvPaisResidencia.getCombo();
		GridData gd_cmbPaisResidencia = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_cmbPaisResidencia.widthHint = 189;
		cmbPaisResidencia.setLayoutData(gd_cmbPaisResidencia);
	}

	/**
	 * Adds only the wrapped label of the regime question. The regime combo created right after it
	 * in createDialogArea takes the second column.
	 */
	protected void threeParts(Composite area, Composite container) {

		Label lblRegimen = new Label(container, SWT.WRAP);
		GridData gd_lblRegimen = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblRegimen.widthHint = 233;
		lblRegimen.setLayoutData(gd_lblRegimen);
		lblRegimen.setText(
		        "El dividendo obtenido se encuentra gravado en el estado de residencia del beneficiario del dividendo?:");
	}

	/**
	 * Returns the same instance passed to setModeloDatos, with the user's edits already applied.
	 */
	public DividendoAnticipado getRetornaModelo() {
		return modeloDatos;
	}

	/**
	 * Each viewer gets an ObservableListContentProvider, and a label provider that reads the
	 * "etiqueta" property of each known element. Each viewer's input is a list property of
	 * modeloValores. The three text fields are bound both ways to model properties, using default
	 * update strategies.
	 */
	protected DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();
		ObservableListContentProvider listContentProvider_1 = new ObservableListContentProvider();
		IObservableMap observeMap_1 = PojoObservables.observeMap(listContentProvider_1.getKnownElements(),
		        ElementoNombreValor.class, "etiqueta");
		cvTipoIdentificacion.setLabelProvider(new ObservableMapLabelProvider(observeMap_1));
		cvTipoIdentificacion.setContentProvider(listContentProvider_1);
		// POJO observables register no change listeners on modeloValores, which is why the
		// listeners above call refresh or setInput after each reload.
		IObservableList tipoIdentificacionModeloValoresObserveList = PojoProperties.list("tipoIdentificacion")
		        .observe(modeloValores);
		cvTipoIdentificacion.setInput(tipoIdentificacionModeloValoresObserveList);
		ObservableListContentProvider listContentProvider_2 = new ObservableListContentProvider();
		IObservableMap observeMap_2 = PojoObservables.observeMap(listContentProvider_2.getKnownElements(),
		        ElementoNombreValor.class, "etiqueta");
		cvtipoBeneficiario.setLabelProvider(new ObservableMapLabelProvider(observeMap_2));
		cvtipoBeneficiario.setContentProvider(listContentProvider_2);
		IObservableList tipoBeneficiarioModeloValoresObserveList = PojoProperties.list("tipoBeneficiario")
		        .observe(modeloValores);
		cvtipoBeneficiario.setInput(tipoBeneficiarioModeloValoresObserveList);

		ObservableListContentProvider listContentProvider_4 = new ObservableListContentProvider();
		IObservableMap observeMap_4 = PojoObservables.observeMap(listContentProvider_4.getKnownElements(),
		        ElementoNombreValor.class, "etiqueta");
		cvRegimenFiscal.setLabelProvider(new ObservableMapLabelProvider(observeMap_4));
		cvRegimenFiscal.setContentProvider(listContentProvider_4);
		IObservableList regimenFiscalModeloValoresObserveList = PojoProperties.list("regimenFiscal")
		        .observe(modeloValores);
		cvRegimenFiscal.setInput(regimenFiscalModeloValoresObserveList);
		// SWT.Modify pushes each keystroke into the model at once. The model's property change
		// listener then reruns validation as the user types.
		IObservableValue observeTextTxtIdentificacionObserveWidget = WidgetProperties.text(SWT.Modify)
		        .observe(txtIdentificacion);
		// A bean observable listens to the model, so setters called by the listeners, such as
		// clearing numIdBeneficiario, show up in the text field.
		IObservableValue numIdentificacionModeloDatosObserveValue = BeanProperties.value("numIdentificacion")
		        .observe(modeloDatos);
		bindingContext.bindValue(observeTextTxtIdentificacionObserveWidget, numIdentificacionModeloDatosObserveValue,
		        null, null);
		ObservableListContentProvider listContentProvider = new ObservableListContentProvider();
		IObservableMap observeMap = PojoObservables.observeMap(listContentProvider.getKnownElements(),
		        ElementoNombreValor.class, "etiqueta");
		cvPaisResidencia.setLabelProvider(new ObservableMapLabelProvider(observeMap));
		cvPaisResidencia.setContentProvider(listContentProvider);
		IObservableList paisResidenciaModeloValoresObserveList = PojoProperties.list("paisResidencia")
		        .observe(modeloValores);
		cvPaisResidencia.setInput(paisResidenciaModeloValoresObserveList);
		ObservableListContentProvider listContentProvider_3 = new ObservableListContentProvider();
		IObservableMap observeMap_3 = PojoObservables.observeMap(listContentProvider_3.getKnownElements(),
		        ElementoNombreValor.class, "etiqueta");
		cvTipoIdBeneficiarioEfectivo.setLabelProvider(new ObservableMapLabelProvider(observeMap_3));
		cvTipoIdBeneficiarioEfectivo.setContentProvider(listContentProvider_3);
		// This observable is created on the default Realm, so the dialog must be built where a
		// default Realm is set.
		IObservableList modeloValoresTiposIdBeneficiarioEfectivoObserveList = PojoObservables
		        .observeList(Realm.getDefault(), modeloValores, "tiposIdBeneficiarioEfectivo");
		cvTipoIdBeneficiarioEfectivo.setInput(modeloValoresTiposIdBeneficiarioEfectivoObserveList);
		IObservableValue txtNumeroIdBeneficiarioObserveTextObserveWidget = SWTObservables
		        .observeText(txtNumeroIdBeneficiario, SWT.Modify);
		IObservableValue modeloDatosNumIdBeneficiarioObserveValue = BeansObservables.observeValue(modeloDatos,
		        "numIdBeneficiario");
		bindingContext.bindValue(txtNumeroIdBeneficiarioObserveTextObserveWidget,
		        modeloDatosNumIdBeneficiarioObserveValue, null, null);
		IObservableValue txtNoSecuencialObserveTextObserveWidget = SWTObservables.observeText(txtNoSecuencial,
		        SWT.Modify);
		// Bound both ways like the others, but the widget cannot be edited, so in practice the
		// model only fills the field.
		IObservableValue modeloDatosSecuencialObserveValue = BeansObservables.observeValue(modeloDatos, "secuencial");
		bindingContext.bindValue(txtNoSecuencialObserveTextObserveWidget, modeloDatosSecuencialObserveValue, null,
		        null);
		return bindingContext;
	}

}
