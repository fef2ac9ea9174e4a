/*
 * Collects and edits one loan record (Prestamos) through a two-column form of combo viewers and
 * text fields, writing each choice into the model as a code plus a description. setModeloDatos
 * must run before inicializarModeloValores, because the latter reads the model's beneficiary type;
 * both must run before createDialogArea, whose bindings and viewers observe modeloDatos and
 * modeloValores. Selection listeners form a cascade: identification type, then beneficiary type,
 * then country, then tax regime, each clearing or reloading the choices that depend on it.
 * procesarModeloDatos, called at the end of createDialogArea, preselects the stored codes and
 * attaches the duplicate check that close detaches.
 */
package ec.gob.sri.dimm.adi.ui.dialogos;

import ec.gob.sri.dimm.adi.modelo.obj.DividendoMaster;
import ec.gob.sri.dimm.adi.modelo.obj.asistente.prestamo.valores.ModeloValoresPrestamos;
import ec.gob.sri.dimm.adi.modelo.obj.prestamo.Prestamos;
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

public class DialogoPrestamos extends DialogoBase
	implements VistaModelo<Prestamos>, VistaValoresPropios {

	/**
	 * Context returned by initDataBindings, holding the bindings of the identification number, the
	 * effective beneficiary's number and the sequence number to modeloDatos.
	 */
	private DataBindingContext mbindingContext;

	/**
	 * The loan being filled in; every selection listener writes its code and description here, and
	 * the text bindings observe it.
	 */
	private Prestamos modeloDatos;

	/**
	 * Option lists behind the combos, rebuilt by inicializarModeloValores; the viewers' inputs
	 * observe its list properties, so it must exist before initDataBindings runs.
	 */
	private ModeloValoresPrestamos modeloValores;

	/**
	 * Created in procesarModeloDatos and removed from the model in close.
	 */
	private ListenerValidacionModeloDialogo listenerValModel;

	/**
	 * Loans already registered; the duplicate check uses contains, and so Prestamos.equals,
	 * against this list.
	 */
	private List<Prestamos> prestamosExistentes;

	/**
	 * Snapshot of the edited loan's compared fields; when not editing it stays a freshly
	 * constructed Prestamos.
	 */
	private Prestamos prestamosActual = new Prestamos();

	/**
	 * Handed to modeloDatos inside setModeloDatos, so it has to be set before that call to reach
	 * the model.
	 */
	private DividendoMaster modeloMaster;

	/**
	 * When true, setModeloDatos takes the snapshot and the cascade listeners keep the effective
	 * beneficiary's number instead of clearing it.
	 */
	private boolean editando;

	public DividendoMaster getModeloMaster() {
		return modeloMaster;
	}

	public void setModeloMaster(DividendoMaster modeloMaster) {
		this.modeloMaster = modeloMaster;
	}

	public Prestamos getModeloDatos() {
		return modeloDatos;
	}
	
	
	private Text txtIdentificacion;
	
	private ComboViewer cvTipoIdentificacion;
	private ComboViewer cvtipoBeneficiario;
	private ComboViewer cvPaisResidencia;
	private ComboViewer cvRegimenFiscal;
	
	private ComboViewer cvTipoIdBeneficiarioEfectivo;
	/**
	 * Two-column grid; widgets are added as label, control pairs, so creation order fixes which
	 * row each control lands in.
	 */
	private Composite container_1;
	
	/**
	 * Raw combos of the viewers, kept so listeners can deselect them or toggle them on and off.
	 */
	private Combo cmbRegimen;
	private Combo cmbTipoBeneficiario;
	private Combo cmbTipoIdBeneficiarioEfectivo;
	
	private Text txtNumeroIdBeneficiario;
	
	/**
	 * Read-only and disabled; its content comes from the model's secuencial property through the
	 * binding.
	 */
	private Text txtNoSecuencial;

	/**
	 * Only stores the list and the mode; the model arrives later through setModeloDatos.
	 */
	public DialogoPrestamos(IWorkbenchPartSite site, List<Prestamos> prestamosExistentes, boolean editando) {
		super(site);
		this.prestamosExistentes = prestamosExistentes;
		this.editando = editando;
	}

	@Override
	public void setModeloDatos(
			Prestamos modeloDatos) {
		this.modeloDatos = modeloDatos;
		// Passes the current field, which is null unless setModeloMaster ran earlier.
		this.modeloDatos.setModeloMaster(modeloMaster);
		// When editing, the six fields Prestamos.equals compares are copied so the duplicate check
		// can compare the edited loan with its starting state.
		if (editando) {
			prestamosActual.setTipoIdentificacion(modeloDatos.getTipoIdentificacion());
			prestamosActual.setNumIdentificacion(modeloDatos.getNumIdentificacion());
			prestamosActual.setTipoBeneficiario(modeloDatos.getTipoBeneficiario());
			prestamosActual.setPaisResidencia(modeloDatos.getPaisResidencia());
			prestamosActual.setTipoIdBeneficiarioEfectivo(modeloDatos.getTipoIdBeneficiarioEfectivo());
			prestamosActual.setNumIdBeneficiario(modeloDatos.getNumIdBeneficiario());
		}
	}

	@Override
	public void inicializarModeloValores() {
		// A new instance per call, so any lists the viewers were showing are replaced; the
		// countries are loaded for the model's current beneficiary type.
		this.modeloValores = new ModeloValoresPrestamos();
		modeloValores.inicializar();
		modeloValores.cargaTipoBeneficiario();
		modeloValores.cargarPaisResidencia(modeloDatos.getTipoBeneficiario());
		modeloValores.cargarTiposIdBeneficiarioEfectivo();
	}
	
	
	/**
	 * Reloads only the country list for the given beneficiary type; modeloValores must already
	 * exist.
	 */
	public void inicializarModeloValores(String idTipoBeneficiario) {
		
		modeloValores.cargarPaisResidencia(idTipoBeneficiario);
	}

	@Override
	public boolean close() {
		// Detaches the validation listener so the model stops calling back into this dialog once
		// it is closed.
		modeloDatos.removePropertyChangeListener(listenerValModel);
		return super.close();
	}

	@Override
	public void procesarModeloDatos() {
		// Turns the codes stored in the model into list elements and selects them in the viewers.
		// It also creates the validation listener that close removes, so it must run before close.
		// When not editing, the beneficiary type listener nulls the effective beneficiary's number
		// in the model, so that number is put back after the selections.
		String codTipoIdentif = modeloDatos.getTipoIdentificacion();
		
		// All codes are read into locals before any selection, because selecting the beneficiary
		// type fires its listener, which nulls the country, regime and effective type in the
		// model; reading them afterwards would lose those codes.
		String codTipoBeneficiario = modeloDatos.getTipoBeneficiario();
		
		String codPaisResident = modeloDatos.getPaisResidencia();
		
		String codRegimenFiscal = modeloDatos.getRegimenFiscal();
		String codIdTipoIdBeneficiarioEfectivo = modeloDatos.getTipoIdBeneficiarioEfectivo();
		String numIdBeneficiario = modeloDatos.getNumIdBeneficiario();
		ElementoNombreValor<String> tipoIdentif = modeloValores.obtenerTipoIdentificacion(codTipoIdentif);
		
		ElementoNombreValor<String> tipoBeneficiario = modeloValores.obtenerTipoBeneficiario(codTipoBeneficiario);
		
		ElementoNombreValor<String> paisResident = modeloValores.obtenerPaisResidencia(codPaisResident);
		
		ElementoNombreValor<String> regimenFiscal = modeloValores.obtenerRegimenFiscal(codRegimenFiscal);
		ElementoNombreValor<String> idTipoIdBeneficiarioEfectivo = modeloValores.obtenerTipoBeneficiarioEfectivo(codIdTipoIdBeneficiarioEfectivo);
		// Selections follow the cascade order: the identification type reloads the beneficiary
		// types and the beneficiary type reloads the countries, so each later lookup selects in a
		// list that is already filled.
		AyudanteViewer.seleccionarElemento(cvTipoIdentificacion, tipoIdentif);
		
		AyudanteViewer.seleccionarElemento(cvtipoBeneficiario, tipoBeneficiario);
		
		AyudanteViewer.seleccionarElemento(cvPaisResidencia, paisResident);
		
		AyudanteViewer.seleccionarElemento(cvRegimenFiscal, regimenFiscal);
		
		AyudanteViewer.seleccionarElemento(cvTipoIdBeneficiarioEfectivo, idTipoIdBeneficiarioEfectivo);
		modeloDatos.setNumIdBeneficiario(numIdBeneficiario);

		// Rechaza un préstamo que ya existe en la lista, salvo el que se está editando
		listenerValModel = new ListenerValidacionModeloDialogo(modeloDatos, this) {
			@Override
			public void ejecutarValidacionFinal(ResultadoValidacion resultado) {
				// An edited loan whose compared fields are unchanged equals its snapshot and is
				// not flagged even though the list contains it. Example: editing a loan and
				// changing only its identification number to one already in the list makes it
				// unequal to the snapshot and found by contains, so validation fails.
				if (!DialogoPrestamos.this.modeloDatos.equals(DialogoPrestamos.this.prestamosActual)
						&& DialogoPrestamos.this.prestamosExistentes.contains(DialogoPrestamos.this.modeloDatos)) {
					resultado.fallarValidacion("El Prestamo ya se encuentra registrado");
				}
			}
		};
		// Registered on the model so the validation runs as properties change.
		modeloDatos.addPropertyChangeListener(listenerValModel);
	}

	@Override
	protected Point getInitialSize() {
		// Fixed starting size in pixels, width 641 and height 450.
		return new Point(641, 450);
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		setMessage("Ingrese la información del Préstamo al acccionista");
		setTitle("Datos del Préstamo");
		Composite area = (Composite) super.createDialogArea(parent);
		container_1 = new Composite(area, SWT.NONE);
		// Two columns, labels on the left and controls on the right; twoPart and threeParts keep
		// adding to this same container in row order.
		container_1.setLayout(new GridLayout(2, false));
		GridData gd_container_1 = new GridData(GridData.FILL_BOTH);
		gd_container_1.widthHint = 552;
		gd_container_1.verticalAlignment = SWT.TOP;
		container_1.setLayoutData(gd_container_1);
		
		Label lblNoSecuencial = new Label(container_1, SWT.NONE);
		lblNoSecuencial.setText("No. Secuencial:");		
		// Limited to 5 characters and disabled, so it only displays the model's sequence number.
		txtNoSecuencial = new Text(container_1, SWT.READ_ONLY | SWT.BORDER);
		txtNoSecuencial.setTextLimit(5);
		txtNoSecuencial.setEnabled(false);
		GridData gd_txtNoSecuencial = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtNoSecuencial.widthHint = 72;
		txtNoSecuencial.setLayoutData(gd_txtNoSecuencial);
		
		Label lblIdTipo = new Label(container_1, SWT.NONE);
		lblIdTipo.setText("Tipo de Identificación:");

		cvTipoIdentificacion = new ComboViewer(container_1, SWT.READ_ONLY);
		// A new identification type stores its code and description, reloads the beneficiary types
		// for that code and clears the dependent combos. SWT deselectAll sends no selection event,
		// so the model keeps its old beneficiary type, country, regime and effective type until
		// new choices are made.
		cvTipoIdentificacion.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				ElementoNombreValor<String> tipoId = AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);
				// Nothing to store when the event carries no selected element.
				if (tipoId != null) {
					modeloDatos.setTipoIdentificacion(tipoId.getValor());
					modeloDatos.setDescTipoIdentificacion(tipoId.getNombre());
					modeloValores.cargaTipoBeneficiario(tipoId.getValor());
					// Refresh so the viewer shows the list just reloaded for this identification
					// type.
					cvtipoBeneficiario.refresh();

					if(!editando) {
						modeloDatos.setNumIdBeneficiario(null);
						txtNumeroIdBeneficiario.setText("");
					}
					cmbTipoBeneficiario.deselectAll();
					cvPaisResidencia.getCombo().deselectAll();
					cmbRegimen.deselectAll();
					cvTipoIdBeneficiarioEfectivo.getCombo().deselectAll();
				}
			}
		});
		Combo cmbTipoIdentifiacion = cvTipoIdentificacion.getCombo();
		GridData gd_cmbTipoIdentifiacion = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_cmbTipoIdentifiacion.widthHint = 268;
		cmbTipoIdentifiacion.setLayoutData(gd_cmbTipoIdentifiacion);

		Label lblIdNumero = new Label(container_1, SWT.NONE);
		GridData gd_lblIdNumero = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblIdNumero.widthHint = 180;
		lblIdNumero.setLayoutData(gd_lblIdNumero);
		lblIdNumero.setText("No. Identificación:");

		txtIdentificacion = new Text(container_1, SWT.BORDER);
		// Upper-cases typed or pasted text before it reaches the field, so the binding stores it
		// upper-cased; the limit is 13 characters.
		txtIdentificacion.addVerifyListener(new VerifyListener() {
			@Override
			public void verifyText(VerifyEvent e) {
				e.text = e.text.toUpperCase();
			}
		});
		txtIdentificacion.setTextLimit(13);
		GridData gd_txtIdentificacion = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtIdentificacion.widthHint = 172;
		txtIdentificacion.setLayoutData(gd_txtIdentificacion);
		
		// twoPart adds the beneficiary type and country rows; threeParts adds only the regime
		// label, whose combo is created right after so the two share a row.
		twoPart(area, container_1);
		
		threeParts(area, container_1);
		
		cvRegimenFiscal = new ComboViewer(container_1, SWT.READ_ONLY);
		// Stores the chosen regime's code and description; nothing else depends on it.
		cvRegimenFiscal.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				ElementoNombreValor<String> tipoId = AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);
				if (tipoId != null) {
					modeloDatos.setRegimenFiscal(tipoId.getValor());
					modeloDatos.setDescripcionRegFiscal(tipoId.getNombre());
				}
			}
		});
	
		cmbRegimen = cvRegimenFiscal.getCombo();
		GridData gd_cmbRegimen = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_cmbRegimen.widthHint = 60;
		cmbRegimen.setLayoutData(gd_cmbRegimen);
		
		Label lblIdTipoBenefEfectivo = new Label(container_1, SWT.NONE);
		lblIdTipoBenefEfectivo.setText("Tipo de Identificación del beneficiario efectivo:");
		
		cvTipoIdBeneficiarioEfectivo = new ComboViewer(container_1, SWT.READ_ONLY);
		cvTipoIdBeneficiarioEfectivo
				.addSelectionChangedListener(new ISelectionChangedListener() {
					@Override
					public void selectionChanged(SelectionChangedEvent event) {
						ElementoNombreValor<String> tipoIdTipoBenefEfect = AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);
						if (tipoIdTipoBenefEfect != null) {
							modeloDatos.setTipoIdBeneficiarioEfectivo(tipoIdTipoBenefEfect.getValor());
							modeloDatos.setDesTipoIdBeneficiarioEfectivo(tipoIdTipoBenefEfect.getNombre());
							// The number field starts disabled and the beneficiary type listener
							// disables it again, so choosing an effective type is the only step
							// that enables it.
							txtNumeroIdBeneficiario.setEnabled(true);
						}
					}					
				});
		cmbTipoIdBeneficiarioEfectivo = cvTipoIdBeneficiarioEfectivo.getCombo();
		GridData gd_cmbTipoIdBenefEfec = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_cmbTipoIdBenefEfec.widthHint = 268;
		cmbTipoIdBeneficiarioEfectivo.setLayoutData(gd_cmbTipoIdBenefEfec);
		
		Label lblNumeroIdBeneficiario = new Label(container_1, SWT.NONE);
		lblNumeroIdBeneficiario.setText("No. Identificación del Beneficiario Efectivo:");
		
		txtNumeroIdBeneficiario = new Text(container_1, SWT.BORDER);
		txtNumeroIdBeneficiario.addVerifyListener(new VerifyListener() {
			@Override
			public void verifyText(VerifyEvent e) {
				e.text = e.text.toUpperCase();
			}
		});
		txtNumeroIdBeneficiario.setTextLimit(13);
		// Disabled until an effective beneficiary type is chosen.
		txtNumeroIdBeneficiario.setEnabled(false);
		GridData gd_txtIdNumeroIdBeneficiario = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtIdNumeroIdBeneficiario.widthHint = 172;
		txtNumeroIdBeneficiario.setLayoutData(gd_txtIdNumeroIdBeneficiario);

		// Bindings go first because the viewers need their content providers and inputs before
		// procesarModeloDatos can select elements in them.
		mbindingContext = initDataBindings();
		procesarModeloDatos();

		return area;
	}
	
	/**
	 * Builds the beneficiary type and country rows and their listeners, which drive most of the
	 * cascade.
	 */
	protected void twoPart (Composite area, Composite container) {
		Label lblTipoBeneficiario = new Label(container, SWT.NONE);
		lblTipoBeneficiario.setText("Tipo de Beneficiario:");

		cvtipoBeneficiario = new ComboViewer(container, SWT.READ_ONLY);
		cvtipoBeneficiario
				.addSelectionChangedListener(new ISelectionChangedListener() {
					@Override
					public void selectionChanged(SelectionChangedEvent event) {
						ElementoNombreValor<String> tipoId = AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);
						if (tipoId != null) {
							modeloDatos.setTipoBeneficiario(tipoId.getValor());
							modeloDatos.setDesTipoBeneficiario(tipoId.getNombre());
							
							// Reloads the countries for the new beneficiary type; they are
							// reloaded again further down before the viewer's input is reset.
							inicializarModeloValores(tipoId.getValor());
							
							
							// Nulls the dependent codes and descriptions so a country, regime or
							// effective type chosen under the previous beneficiary type is not
							// kept.
							modeloDatos.setPaisResidencia(null);
							modeloDatos.setDescripcionPaisResidencia(null);
							modeloDatos.setRegimenFiscal(null);
							modeloDatos.setDescripcionRegFiscal(null);
							modeloDatos.setTipoIdBeneficiarioEfectivo(null);
							modeloDatos.setDesTipoIdBeneficiarioEfectivo(null);
							// The effective type combo starts disabled and is re-enabled only for
							// codes 09 and 11 below.
							cvTipoIdBeneficiarioEfectivo.getCombo().setEnabled(false);
							// The number is cleared in the model and the text field is emptied
							// only when not editing.
							txtNumeroIdBeneficiario.setEnabled(false);						
							
							if(!editando) {
								modeloDatos.setNumIdBeneficiario(null);
								txtNumeroIdBeneficiario.setText("");
							}
							
							cmbRegimen.deselectAll();
							cvPaisResidencia.getCombo().deselectAll();
							cvTipoIdBeneficiarioEfectivo.getCombo().deselectAll();
							
							modeloValores.cargarPaisResidencia(tipoId.getValor());
							// Set again so the preselection below finds the new countries, and
							// the content provider knows (and labels) them.
							cvPaisResidencia.setInput(cvPaisResidencia.getInput());
							// Codes 01, 03, 04, 05 and 06 preselect country code 593 and disable
							// the regime, while 02 preselects 999 and disables it. The
							// preselection fires the country listener first. For 02 the regime is
							// enabled again by the six-code check below, so it ends enabled.
							if(tipoId.getValor().equals("01") || tipoId.getValor().equals("03") || tipoId.getValor().equals("04") ||tipoId.getValor().equals("05") || tipoId.getValor().equals("06")) {
								ElementoNombreValor<String> idPais = modeloValores.obtenerPaisResidencia("593");								
								AyudanteViewer.seleccionarElemento(cvPaisResidencia, idPais);
								modeloValores.cargaRegimenFiscal(null);
								cvRegimenFiscal.getCombo().setEnabled(false);
							}else if(tipoId.getValor().equals("02")) {
								ElementoNombreValor<String> idPais = modeloValores.obtenerPaisResidencia("999");								
								AyudanteViewer.seleccionarElemento(cvPaisResidencia, idPais);
								modeloValores.cargaRegimenFiscal(null);
								cvRegimenFiscal.getCombo().setEnabled(false);
							}
							// Only codes 09 and 11 allow choosing an effective beneficiary type.
							if(tipoId.getValor().equals("09") || tipoId.getValor().equals("11")) {
								cvTipoIdBeneficiarioEfectivo.getCombo().setEnabled(true);
							}
							
							// Must stay in step with the same six codes checked in the country
							// listener. A code in none of these lists leaves the regime combo's
							// enabled state as it was.
							if(tipoId.getValor().equals("02") || tipoId.getValor().equals("07") || tipoId.getValor().equals("08") || tipoId.getValor().equals("09") || tipoId.getValor().equals("11") || tipoId.getValor().equals("12")) {
								cvRegimenFiscal.getCombo().setEnabled(true);
							}
							// Runs for every beneficiary type, so the regime list is always
							// reloaded with this argument after the branches above, and the three
							// viewers are refreshed to show their reloaded lists.
							modeloValores.cargaRegimenFiscal("DATO");
							cvRegimenFiscal.refresh();							
							cvPaisResidencia.refresh();
							cvTipoIdBeneficiarioEfectivo.refresh();
						}
					}
				});
		cmbTipoBeneficiario = cvtipoBeneficiario.getCombo();
		GridData gd_cmbTipoBeneficiario = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_cmbTipoBeneficiario.widthHint = 391;
		cmbTipoBeneficiario.setLayoutData(gd_cmbTipoBeneficiario);

		Label lblPaisResidencia = new Label(container, SWT.WRAP);
		GridData gd_lblPaisResidencia = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_lblPaisResidencia.heightHint = 66;
		gd_lblPaisResidencia.widthHint = 253;
		lblPaisResidencia.setLayoutData(gd_lblPaisResidencia);
		lblPaisResidencia
				.setText("País de residencia o domicilio fiscal o ubicación del establecimiento permanente en el exterior de sociedad ecuatoriana:");

		cvPaisResidencia = new ComboViewer(container, SWT.READ_ONLY);
		cvPaisResidencia
				.addSelectionChangedListener(new ISelectionChangedListener() {
					@Override
					public void selectionChanged(SelectionChangedEvent event) {
						// A new country stores its code and description, clears the number when
						// not editing and deselects the regime and effective type combos.
						ElementoNombreValor<String> tipoId = AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);
						if (tipoId != null) {
							modeloDatos.setPaisResidencia(tipoId.getValor());
							modeloDatos.setDescripcionPaisResidencia(tipoId.getNombre());
							if(!editando) {
								modeloDatos.setNumIdBeneficiario(null);
								txtNumeroIdBeneficiario.setText("");
							}
							
							cmbRegimen.deselectAll();
							cmbTipoIdBeneficiarioEfectivo.deselectAll();
							
							// modeloDatos must already hold a beneficiary type here, since equals
							// is called on it. The six codes load and enable the regime; any other
							// type nulls the regime in the model and disables its combo.
							if(modeloDatos.getTipoBeneficiario().equals("02") || modeloDatos.getTipoBeneficiario().equals("07") || modeloDatos.getTipoBeneficiario().equals("08") || modeloDatos.getTipoBeneficiario().equals("09") || modeloDatos.getTipoBeneficiario().equals("11") || modeloDatos.getTipoBeneficiario().equals("12")) { 
								modeloValores.cargaRegimenFiscal("DATOS");
								cvRegimenFiscal.refresh();
								cmbRegimen.setEnabled(true);
							}else {
								modeloDatos.setRegimenFiscal(null);
								modeloDatos.setDescripcionRegFiscal(null);
								modeloValores.cargaRegimenFiscal(null);
								cmbRegimen.setEnabled(false);
							}
						
							cvRegimenFiscal.refresh();
						}
					}
				});
		Combo cmbPais = cvPaisResidencia.getCombo();
		GridData gd_cmbPais = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_cmbPais.widthHint = 189;
		cmbPais.setLayoutData(gd_cmbPais);
		
	}
	
	/**
	 * Adds only the wrapped regime label; the regime combo itself is created by createDialogArea
	 * right after this call.
	 */
	protected void threeParts (Composite area, Composite container) {
		
		Label lblRegimen = new Label(container, SWT.WRAP);
		GridData gd_lblRegimen = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_lblRegimen.widthHint = 224;
		lblRegimen.setLayoutData(gd_lblRegimen);
		lblRegimen
				.setText("El ingreso obtenido se encuentra gravado en el estado de residencia del beneficiario del préstamo?:");
	}
	
	
	/**
	 * Returns the live model object, the same one getModeloDatos returns.
	 */
	public Prestamos getRetornaModelo() {
		return modeloDatos;
	}
	
	/**
	 * Each combo viewer gets a list content provider and a label provider that reads the etiqueta
	 * property of every element it knows. Its input is an observable over one list property of
	 * modeloValores. Pojo observables register no property listeners, which is why the listeners
	 * call refresh or setInput after each reload.
	 */
	protected DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();
		IObservableValue observeTextTxtIdentificacionObserveWidget_1 = WidgetProperties
				.text(SWT.Modify).observe(txtIdentificacion);
		IObservableValue numIdentificacionModeloDatosObserveValue = BeanProperties
				.value("numIdentificacion").observe(modeloDatos);
		// Null strategies mean default two-way updates; every Modify event of the text pushes its
		// content into numIdentificacion.
		bindingContext.bindValue(observeTextTxtIdentificacionObserveWidget_1,
				numIdentificacionModeloDatosObserveValue, null, null);
		ObservableListContentProvider listContentProvider = new ObservableListContentProvider();
		IObservableMap observeMap = PojoObservables.observeMap(
				listContentProvider.getKnownElements(),
				ElementoNombreValor.class, "etiqueta");
		cvtipoBeneficiario.setLabelProvider(new ObservableMapLabelProvider(
				observeMap));
		cvtipoBeneficiario.setContentProvider(listContentProvider);
		IObservableList tipoBeneficiarioModeloValoresObserveList = PojoProperties
				.list("tipoBeneficiario").observe(modeloValores);
		cvtipoBeneficiario.setInput(tipoBeneficiarioModeloValoresObserveList);
		ObservableListContentProvider listContentProvider_2 = new ObservableListContentProvider();
		IObservableMap observeMap_2 = PojoObservables.observeMap(
				listContentProvider_2.getKnownElements(),
				ElementoNombreValor.class, "etiqueta");
		cvPaisResidencia.setLabelProvider(new ObservableMapLabelProvider(
				observeMap_2));
		cvPaisResidencia.setContentProvider(listContentProvider_2);
		IObservableList paisResidenciaModeloValoresObserveList = PojoProperties
				.list("paisResidencia").observe(modeloValores);
		cvPaisResidencia.setInput(paisResidenciaModeloValoresObserveList);
		ObservableListContentProvider listContentProvider_3 = new ObservableListContentProvider();
		IObservableMap observeMap_3 = PojoObservables.observeMap(
				listContentProvider_3.getKnownElements(),
				ElementoNombreValor.class, "etiqueta");
		cvRegimenFiscal.setLabelProvider(new ObservableMapLabelProvider(
				observeMap_3));
		cvRegimenFiscal.setContentProvider(listContentProvider_3);
		IObservableList regimenFiscalModeloValoresObserveList = PojoProperties
				.list("regimenFiscal").observe(modeloValores);
		cvRegimenFiscal.setInput(regimenFiscalModeloValoresObserveList);
		ObservableListContentProvider listContentProvider_4 = new ObservableListContentProvider();
		IObservableMap observeMap_4 = PojoObservables.observeMap(
				listContentProvider_4.getKnownElements(),
				ElementoNombreValor.class, "etiqueta");
		cvTipoIdentificacion.setLabelProvider(new ObservableMapLabelProvider(
				observeMap_4));
		cvTipoIdentificacion.setContentProvider(listContentProvider_4);
		IObservableList tipoIdentificacionModeloValoresObserveList = PojoProperties
				.list("tipoIdentificacion").observe(modeloValores);
		cvTipoIdentificacion
				.setInput(tipoIdentificacionModeloValoresObserveList);
		ObservableListContentProvider listContentProvider_1 = new ObservableListContentProvider();
		IObservableMap observeMap_1 = PojoObservables.observeMap(
				listContentProvider_1.getKnownElements(),
				ElementoNombreValor.class, "etiqueta");
		cvTipoIdBeneficiarioEfectivo.setLabelProvider(new ObservableMapLabelProvider(
				observeMap_1));
		cvTipoIdBeneficiarioEfectivo.setContentProvider(listContentProvider_1);
		// Same wiring as the other combos, written with the older factory and the default realm.
		IObservableList modeloValoresTiposIdBeneficiarioEfectivoObserveList = PojoObservables
				.observeList(Realm.getDefault(), modeloValores,
						"tiposIdBeneficiarioEfectivo");
		cvTipoIdBeneficiarioEfectivo
				.setInput(modeloValoresTiposIdBeneficiarioEfectivoObserveList);
		
		// Two-way binding: typing fills numIdBeneficiario, and model changes, such as the sequence
		// number set elsewhere, show up in the fields.
		IObservableValue txtNumeroIdBeneficiarioObserveTextObserveWidget = SWTObservables.observeText(txtNumeroIdBeneficiario, SWT.Modify);
		IObservableValue modeloDatosNumIdBeneficiarioObserveValue = BeansObservables.observeValue(modeloDatos, "numIdBeneficiario");
		bindingContext.bindValue(txtNumeroIdBeneficiarioObserveTextObserveWidget, modeloDatosNumIdBeneficiarioObserveValue, null, null);
		IObservableValue txtNoSecuencialObserveTextObserveWidget = SWTObservables.observeText(txtNoSecuencial, SWT.Modify);
		IObservableValue modeloDatosSecuencialObserveValue = BeansObservables.observeValue(modeloDatos, "secuencial");
		bindingContext.bindValue(txtNoSecuencialObserveTextObserveWidget, modeloDatosSecuencialObserveValue, null, null);
		return bindingContext;
	}
}
