/*
 * Shows a JFace dialog in which one dividend beneficiary record (a Dividendo) is entered or
 * edited, and keeps its chain of dependent combos consistent. The caller sets the master, then the
 * record, then calls inicializarModeloValores to build the value lists, all before the dialog area
 * is created, because each step reads what the one before it stored. createDialogArea builds the
 * widgets, binds the text fields and combo lists to the record and to the value model, then
 * preselects the stored codes and adds a validation listener. Picking an identification type,
 * beneficiary type or country reloads the lists after it and clears the fields that depend on it.
 * close removes the listener again.
 */
package ec.gob.sri.dimm.adi.ui.dialogos;

import ec.gob.sri.dimm.adi.modelo.obj.DividendoMaster;
import ec.gob.sri.dimm.adi.modelo.obj.asistente.dividendo.valores.ModeloValoresDividendo;
import ec.gob.sri.dimm.adi.modelo.obj.dividendo.Dividendo;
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

/**
 * setModeloDatos comes from VistaModelo; the dialog edits the record it is given in place, and
 * getRetornaModelo hands that same object back.
 */
public class DialogoDivDistribuido extends DialogoBase implements VistaModelo<Dividendo>,VistaValoresPropios {

	private DataBindingContext mbindingContext;
	/**
	 * Created in procesarModeloDatos and added to modeloDatos there; close detaches it, so it must
	 * exist before close runs.
	 */
	private ListenerValidacionModeloDialogo listenerValModel;
	private Text txtIdNumeroIden;
	private ComboViewer cvTipoIdentif;
	private ComboViewer cvTipoBenef;
	private ComboViewer cvPaisRes;
	private ComboViewer cvRegimen;
	private Composite container;
	/**
	 * Decides whether diviActual gets a copy of the record's keys and whether the selection
	 * listeners blank the effective beneficiary's number box.
	 */
	private boolean editando;
	private Dividendo modeloDatos;
	/**
	 * Source of every combo's items; initDataBindings observes its lists and the listeners reload
	 * them, so it must be built before the dialog area.
	 */
	private ModeloValoresDividendo modeloValores;
	/**
	 * Records already registered, checked with contains in the final validation to reject
	 * duplicates.
	 */
	private List<Dividendo> dividExistents;
	/**
	 * Snapshot of the record's key fields, filled only when editing; for a new record it stays an
	 * empty Dividendo.
	 */
	private Dividendo diviActual=new Dividendo();
	/**
	 * Handed to the record inside setModeloDatos, so it has to be set before that call.
	 */
	private DividendoMaster modeloMaster;
	private Combo cmbRegimenFiscal;
	private ComboViewer cvTipoIdBeneficiarioEfectivo;
	private Combo cmbTipoIdBeneficiarioEfectivo;
	private Text txtNumeroIdBeneficiario;
	private Text txtNoSecuencial;
	
	public DividendoMaster getModeloMaster() {
		return modeloMaster;
	}


	public void setModeloMaster(DividendoMaster modeloMaster) {
		this.modeloMaster = modeloMaster;
	}


	/**
	 * Keeps the list of existing dividends and the edit flag; the record, master and value lists
	 * are supplied later through setters.
	 */
	public DialogoDivDistribuido(IWorkbenchPartSite site, List<Dividendo> divExistente, boolean editando) {
		super(site);
		this.dividExistents=divExistente;
		this.editando=editando;
	
	}

	/**
	 * Metodo para iniciar los valores del modelo
	 */
	public void inicializarModeloValores() {
		// Reads getTipoIdRep and getTipoIdBenef from modeloDatos, so setModeloDatos must have run
		// or this throws a NullPointerException.
		this.modeloValores=new ModeloValoresDividendo();
		modeloValores.inicializar();	
		modeloValores.cargarTipoReg("DATO");
		// Beneficiary types are filtered by the record's identification type and countries by its
		// beneficiary type, so in edit mode the lists already fit the stored codes before they are
		// preselected.
		modeloValores.cargarTiposBenef(this.modeloDatos.getTipoIdRep());
		modeloValores.cargarTiposIdentif();
		modeloValores.cargarPaisesRes(this.modeloDatos.getTipoIdBenef());
		modeloValores.cargarTiposIdBeneficiarioEfectivo();
	}

	@Override
	public void setModeloDatos(Dividendo modeloDatos) {
		this.modeloDatos = modeloDatos;
		// Uses whatever master is set at this moment; a master set later does not reach this
		// record.
		this.modeloDatos.setModeloMaster(modeloMaster);		
		// Copies the values rather than keeping a reference, since the bindings change modeloDatos
		// in place and a shared reference would always compare equal to it.
		if(editando){
			this.diviActual.setTipoIdRep(modeloDatos.getTipoIdRep());
			this.diviActual.setNumIdentif(modeloDatos.getNumIdentif());
			this.diviActual.setTipoIdBenef(modeloDatos.getTipoIdBenef());
			this.diviActual.setIdPaisRes(modeloDatos.getIdPaisRes());
			this.diviActual.setTipoIdBeneficiarioEfectivo(modeloDatos.getTipoIdBeneficiarioEfectivo());
			this.diviActual.setNumIdBeneficiario(modeloDatos.getNumIdBeneficiario());
		}
		
	}
	
	 @Override
	 public boolean close() {
	  // Detaches the validation listener so the record, which outlives the dialog, no longer
	  // notifies a closed window.
	  modeloDatos.removePropertyChangeListener(listenerValModel);
	  return super.close();
	 }
	

	public void procesarModeloDatos() {
		// Preselection runs before the listener is added, so the model changes it causes are not
		// seen by this validation listener.
		cargaInformacionSeleccionadaModoEdicion();
		 listenerValModel=new ListenerValidacionModeloDialogo(modeloDatos, this) {
			
			@Override
			public void ejecutarValidacionFinal(ResultadoValidacion resultado) {

				// Example: editing a record whose keys are left unchanged equals the snapshot, so
				// the contains check is skipped even though the list holds it. For a new record
				// the snapshot is empty, so any entry equal to one in dividExistents fails with
				// the duplicate message.
				if(!modeloDatos.equals(diviActual)){					
					if (dividExistents.contains(modeloDatos)) {
						resultado.fallarValidacion("El Dividendo Distribuido ya se encuentra registrado");	
					}
				}
				

			}
		};
		 modeloDatos.addPropertyChangeListener(listenerValModel);
		

		

	}

	/**
	 * Every code is read into a local before any selection is made. The selection listeners of
	 * these combos null out tipoIdBenef, idPaisRes and regFiscal, so a read after a selection
	 * could see null. The beneficiary type listener also nulls the effective beneficiary's number
	 * (its field keeps the text when editing), so that number is put back at the end.
	 */
	private void cargaInformacionSeleccionadaModoEdicion() {
		
		String codIdTipIdentif=modeloDatos.getTipoIdRep();
		String codIdtipoBenef=modeloDatos.getTipoIdBenef();
		String codIdPais=modeloDatos.getIdPaisRes();
		String codIdRegimen=modeloDatos.getRegFiscal();
		String codIdTipoIdBeneficiarioEfectivo=modeloDatos.getTipoIdBeneficiarioEfectivo();
		String numIdBeneficiario=modeloDatos.getNumIdBeneficiario();
		
		
		ElementoNombreValor<String> idTipIdentif=modeloValores.obtenerTipoR(codIdTipIdentif);
		// Selections go from the first combo in the chain to the last, because each combo's
		// listener reloads or clears the ones after it.
		AyudanteViewer.seleccionarElemento(cvTipoIdentif, idTipIdentif);
		
		ElementoNombreValor<String> idtipoBenef=modeloValores.obtenerTipoBenf(codIdtipoBenef);
		AyudanteViewer.seleccionarElemento(cvTipoBenef, idtipoBenef);
		
		ElementoNombreValor<String> idPais =modeloValores.obtenerPaisResidencia(codIdPais);
		AyudanteViewer.seleccionarElemento(cvPaisRes, idPais);
		
		ElementoNombreValor<String> idRegimen =modeloValores.obtenerTipoReg(codIdRegimen);
		AyudanteViewer.seleccionarElemento(cvRegimen, idRegimen);
		
		ElementoNombreValor<String> idTipoIdBeneficiarioEfectivo=modeloValores.obtenerTipoBeneficiarioEfectivo(codIdTipoIdBeneficiarioEfectivo);
		AyudanteViewer.seleccionarElemento(cvTipoIdBeneficiarioEfectivo, idTipoIdBeneficiarioEfectivo);
		// Restores the number read at the start, after the listeners above have had their turn.
		modeloDatos.setNumIdBeneficiario(numIdBeneficiario);
		
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.window.Window#getInitialSize()
	 */
	@Override
	protected Point getInitialSize() {
		// Fixed starting size in pixels, width 641 and height 422.
		return new Point(641, 422);
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		
		setMessage("Ingrese los datos del beneficiario del dividendo");
		setTitle("Dividendo");
		Composite area = (Composite) super.createDialogArea(parent);
		// Two-column grid: every row is a label in the left column and its control in the right,
		// so widgets must be added in label, control order.
		container = new Composite(area, SWT.NONE);		
		container.setLayout(new GridLayout(2, false));
		GridData gd_container = new GridData(GridData.FILL_BOTH);
		gd_container.verticalAlignment = SWT.TOP;
		container.setLayoutData(gd_container);

		Label lblNoSecuencial = new Label(container, SWT.NONE);
		lblNoSecuencial.setText("No. Secuencial:");
		
		// Read-only and disabled; its text comes only from the binding to the record's secuencial
		// property.
		txtNoSecuencial = new Text(container, SWT.BORDER | SWT.READ_ONLY );
		txtNoSecuencial.setEnabled(false);
		txtNoSecuencial.setTextLimit(5);
		GridData gd_txtNoSecuencial = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtNoSecuencial.widthHint = 72;
		txtNoSecuencial.setLayoutData(gd_txtNoSecuencial);
		
		
		Label lblIdTipo = new Label(container, SWT.NONE);
		lblIdTipo.setText("Tipo de Identificación:");
		
		cvTipoIdentif = new ComboViewer(container, SWT.READ_ONLY);
		cvTipoIdentif.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				// The selected item carries the code (getValor) and the display name (getNombre);
				// a null result makes the listener do nothing.
				ElementoNombreValor<String> tipoId=(ElementoNombreValor<String>) AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);
				if(tipoId!=null){
					modeloDatos.setTipoIdRep(tipoId.getValor());
					modeloDatos.setDestipoRep(tipoId.getNombre());
					// Beneficiary types depend on the identification type, so they are reloaded
					// and the beneficiary type and country chosen before are cleared in the
					// record.
					modeloValores.cargarTiposBenef(tipoId.getValor());
					modeloDatos.setTipoIdBenef(null);
					modeloDatos.setDesTipoIdBenf(null);
					modeloDatos.setIdPaisRes(null);
					modeloDatos.setDesPaisRes(null);
					modeloValores.cargarPaisesRes(tipoId.getValor());
					// The lists are observed as POJO properties, which fire no change events, so
					// viewers are refreshed by hand after each load. The country list is set again,
					// so that its content provider also knows (and labels) the new countries.
					cvPaisRes.setInput(cvPaisRes.getInput());
					cvTipoBenef.refresh();
					// When editing, the effective beneficiary's number is kept.
					if(!editando){
						modeloDatos.setNumIdBeneficiario(null);
						txtNumeroIdBeneficiario.setText("");
					}
					// Clears the widgets directly so the later combos show no choice, matching the
					// values just nulled in the record.
					cvTipoBenef.getCombo().deselectAll();
					cvPaisRes.getCombo().deselectAll();
					cmbRegimenFiscal.deselectAll();
					cvTipoIdBeneficiarioEfectivo.getCombo().deselectAll();
				}
			}
		});
		Combo cmbTIdtpo = cvTipoIdentif.getCombo();
		GridData gd_cmbTIdtpo = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_cmbTIdtpo.widthHint = 268;
		cmbTIdtpo.setLayoutData(gd_cmbTIdtpo);
		
		
		Label lblIdNumero = new Label(container, SWT.NONE);
		GridData gd_lblIdNumero = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblIdNumero.widthHint = 201;
		lblIdNumero.setLayoutData(gd_lblIdNumero);
		lblIdNumero.setText("No. Identificación:");
		
		txtIdNumeroIden = new Text(container, SWT.BORDER);
		txtIdNumeroIden.addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent e) {
				// Turns typed or pasted text into upper case before SWT inserts it.
				e.text = e.text.toUpperCase();
			}
		});
		// At most 13 characters, the same limit as the effective beneficiary's number.
		txtIdNumeroIden.setTextLimit(13);
		GridData gd_txtIdNumeroIden = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtIdNumeroIden.widthHint = 172;
		txtIdNumeroIden.setLayoutData(gd_txtIdNumeroIden);
		
		// Adds the beneficiary type and country rows here so they sit between the identification
		// number and the regime question in the grid.
		twoPart(area, container);
		
		// Adds only the regime question label; its combo is created just below so it fills the
		// right column of the same row.
		threeParts(area, container);

		cvRegimen = new ComboViewer(container, SWT.READ_ONLY);
		cvRegimen.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				ElementoNombreValor<String> tipoIdReg=(ElementoNombreValor<String>) AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);
				// Only sets the regime; clearing it is left to the beneficiary type and country
				// listeners.
				if(tipoIdReg!=null){
					modeloDatos.setRegFiscal(tipoIdReg.getValor());
					modeloDatos.setDesRegFiscal(tipoIdReg.getNombre());
				}
			}
		});
		
		cmbRegimenFiscal = cvRegimen.getCombo();
		GridData gd_cmbRegimenFiscal = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_cmbRegimenFiscal.widthHint = 60;
		cmbRegimenFiscal.setLayoutData(gd_cmbRegimenFiscal);
		// Starts disabled; the beneficiary type and country listeners decide when it opens.
		cmbRegimenFiscal.setEnabled(false);
		
		
		
		Label lblIdTipoBenefEfectivo = new Label(container, SWT.NONE);
		lblIdTipoBenefEfectivo.setText("Tipo de Identificación del beneficiario efectivo:");
		
		
		cvTipoIdBeneficiarioEfectivo = new ComboViewer(container, SWT.READ_ONLY);
		cvTipoIdBeneficiarioEfectivo.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				ElementoNombreValor<String> tipoIdTipoBenefEfect=(ElementoNombreValor<String>) AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);
				if(tipoIdTipoBenefEfect!=null){
					modeloDatos.setTipoIdBeneficiarioEfectivo(tipoIdTipoBenefEfect.getValor());
					modeloDatos.setDesTipoIdBeneficiarioEfectivo(tipoIdTipoBenefEfect.getNombre());
					// The number field opens only once an effective beneficiary type is chosen.
					txtNumeroIdBeneficiario.setEnabled(true);
				}
			}
		});
		
		
		 cmbTipoIdBeneficiarioEfectivo = cvTipoIdBeneficiarioEfectivo.getCombo();
		GridData gd_cmbTipoIdBenefEfec = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_cmbTipoIdBenefEfec.widthHint = 268;
		cmbTipoIdBeneficiarioEfectivo.setLayoutData(gd_cmbTipoIdBenefEfec);
	
		
		Label lblNumeroIdBeneficiario = new Label(container, SWT.NONE);
		lblNumeroIdBeneficiario.setText("No. Identificación del Beneficiario Efectivo:");
		
		
		
		txtNumeroIdBeneficiario = new Text(container, SWT.BORDER);
		txtNumeroIdBeneficiario.addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent e) {
				e.text = e.text.toUpperCase();
			}
		});
		txtNumeroIdBeneficiario.setTextLimit(13);
		// Disabled until an effective beneficiary type is selected, since its value belongs to
		// that type.
		txtNumeroIdBeneficiario.setEnabled(false);
		GridData gd_txtIdNumeroIdBeneficiario = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtIdNumeroIdBeneficiario.widthHint = 172;
		txtNumeroIdBeneficiario.setLayoutData(gd_txtIdNumeroIdBeneficiario);
	
		
		
		// Bindings need every widget, so they are made after all controls exist.
		mbindingContext = initDataBindings();
		
		// Runs after the bindings because it selects items in combos whose content providers and
		// inputs are only set in initDataBindings.
		procesarModeloDatos();
		return area;
	}
	
	/**
	 * Builds the beneficiary type and country rows and their listeners, which reset everything
	 * that depends on those choices.
	 */
	protected void twoPart(Composite area, Composite container) {
		Label lblTipoBeneficiario = new Label(container, SWT.NONE);
		lblTipoBeneficiario.setText("Tipo de Beneficiario:");
		
		cvTipoBenef = new ComboViewer(container, SWT.READ_ONLY);
		cvTipoBenef.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				// Same pattern as the identification type listener: a null selection leaves
				// everything as it is.
				ElementoNombreValor<String> tipoId=(ElementoNombreValor<String>) AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);
				if(tipoId!=null){
					modeloDatos.setTipoIdBenef(tipoId.getValor());
					modeloDatos.setDesTipoIdBenf(tipoId.getNombre());
					// A new beneficiary type voids country, regime and the effective beneficiary's
					// type and number, so all are nulled in the record and the dependent controls
					// are locked.
					modeloDatos.setIdPaisRes(null);
					modeloDatos.setDesPaisRes(null);
					modeloDatos.setRegFiscal(null);
					modeloDatos.setDesRegFiscal(null);
					modeloDatos.setTipoIdBeneficiarioEfectivo(null);
					modeloDatos.setDesTipoIdBeneficiarioEfectivo(null);
					cvTipoIdBeneficiarioEfectivo.getCombo().setEnabled(false);
					// The record's number is nulled in both modes; only the text box clearing
					// below depends on the edit flag.
					modeloDatos.setNumIdBeneficiario(null);
					txtNumeroIdBeneficiario.setEnabled(false);
					if(!editando){
						modeloDatos.setNumIdBeneficiario(null);
						txtNumeroIdBeneficiario.setText("");
					}
					cmbRegimenFiscal.deselectAll();
					cvPaisRes.getCombo().deselectAll();
					cvTipoIdBeneficiarioEfectivo.getCombo().deselectAll();
					
					// Countries depend on the beneficiary type; the input is set again for the
					// same reason as in the identification type listener.
					modeloValores.cargarPaisesRes(tipoId.getValor());
					cvPaisRes.setInput(cvPaisRes.getInput());
					
					// Example: type 01 preselects country 593 and locks the regime, and neither
					// later check reopens it. Type 02 preselects 999 and locks the regime, but the
					// check below reopens it. Type 09 preselects no country, then opens both the
					// effective beneficiary type and the regime.
					if(tipoId.getValor().equals("01")||tipoId.getValor().equals("03")||tipoId.getValor().equals("04")||tipoId.getValor().equals("05")
							||tipoId.getValor().equals("06")){
						ElementoNombreValor<String> idPais =modeloValores.obtenerPaisResidencia("593");
						AyudanteViewer.seleccionarElemento(cvPaisRes, idPais);
						
						modeloValores.cargarTipoReg(null);
						cvRegimen.getCombo().setEnabled(false);
						
					}else if(tipoId.getValor().equals("02")){
						ElementoNombreValor<String> idPais =modeloValores.obtenerPaisResidencia("999");
						AyudanteViewer.seleccionarElemento(cvPaisRes, idPais);
						
						modeloValores.cargarTipoReg(null);
						cvRegimen.getCombo().setEnabled(false);
						
					}
					
					if(tipoId.getValor().equals("09") || tipoId.getValor().equals("11")){
						cvTipoIdBeneficiarioEfectivo.getCombo().setEnabled(true);						
					}
					
					
					if(tipoId.getValor().equals("02")||tipoId.getValor().equals("07")||tipoId.getValor().equals("08")||tipoId.getValor().equals("09")
							||tipoId.getValor().equals("11")||tipoId.getValor().equals("12")){
						cvRegimen.getCombo().setEnabled(true);
					}
						
					// Reloads the regime list after the branches, replacing what
					// cargarTipoReg(null) loaded; the enabled state set above decides whether it
					// can be used.
					modeloValores.cargarTipoReg("DATO");
					// Refreshed by hand because the observed POJO lists fire no change events.
					cvRegimen.refresh();
					cvPaisRes.refresh();
					cvTipoIdBeneficiarioEfectivo.refresh();
					
					
				}
			}
		});
		Combo cmbTipoBenef = cvTipoBenef.getCombo();
		GridData gd_cmbTipoBenef = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_cmbTipoBenef.widthHint = 391;
		cmbTipoBenef.setLayoutData(gd_cmbTipoBenef);

		// Wrapping label with a height hint so the long question fits over several lines beside
		// the country combo.
		Label lblPaisResidencia = new Label(container, SWT.WRAP);
		GridData gd_lblPaisResidencia = new GridData(SWT.LEFT, SWT.CENTER, true, true, 1, 1);
		gd_lblPaisResidencia.heightHint = 66;
		gd_lblPaisResidencia.widthHint = 253;
		lblPaisResidencia.setLayoutData(gd_lblPaisResidencia);
		lblPaisResidencia.setText("País de residencia o domicilio fiscal o ubicación de la Persona Natural o Jurídica a quién se le distribuye el dividendo:");
		
		cvPaisRes = new ComboViewer(container, SWT.READ_ONLY);
		cvPaisRes.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				ElementoNombreValor<String> tipoId=(ElementoNombreValor<String>) AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);
				if(tipoId!=null){
					modeloDatos.setIdPaisRes(tipoId.getValor());
					modeloDatos.setDesPaisRes(tipoId.getNombre());
					// Enabled here first; the check on beneficiary type below has the last word.
					cvRegimen.getCombo().setEnabled(true);
					if(!editando){
						modeloDatos.setNumIdBeneficiario(null);
						txtNumeroIdBeneficiario.setText("");
					}
					// Deselects the regime and effective beneficiary widgets so they show no old
					// choice.
					cmbRegimenFiscal.deselectAll();
					cmbTipoIdBeneficiarioEfectivo.deselectAll();

					// For beneficiary types 02, 07, 08,
					// 09, 11 and 12 the regime stays open. For all others, or none, the regime is emptied
					// and locked.
					if("02".equals(modeloDatos.getTipoIdBenef()) || "07".equals(modeloDatos.getTipoIdBenef()) ||
							"08".equals(modeloDatos.getTipoIdBenef()) || "09".equals(modeloDatos.getTipoIdBenef()) || 
							"11".equals(modeloDatos.getTipoIdBenef()) || "12".equals(modeloDatos.getTipoIdBenef())){
						modeloValores.cargarTipoReg("DATOS");
						cvRegimen.getCombo().setEnabled(true);
					}else{
						modeloDatos.setRegFiscal(null);
						modeloDatos.setDesRegFiscal(null);
						modeloValores.cargarTipoReg(null);
						cvRegimen.getCombo().setEnabled(false);
					}
					// Shows the regime list loaded in whichever branch ran.
					cvRegimen.refresh();
				}
			}
		});
		Combo cmbPaisResidencia = cvPaisRes.getCombo();
		GridData gd_cmbPaisResidencia = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_cmbPaisResidencia.widthHint = 189;
		cmbPaisResidencia.setLayoutData(gd_cmbPaisResidencia);
	}
	
	/**
	 * Adds only the regime question label; createDialogArea creates the matching combo right after
	 * calling this.
	 */
	protected void threeParts(Composite area, Composite container) {
		Label lblRegimen = new Label(container, SWT.WRAP);
		GridData gd_lblRegimen = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblRegimen.heightHint = 49;
		gd_lblRegimen.widthHint = 237;
		lblRegimen.setLayoutData(gd_lblRegimen);
		lblRegimen.setText("El dividendo obtenido se encuentra gravado en el estado de residencia del beneficiario del dividendo?:");
	}
	
	/**
	 * Returns the instance passed to setModeloDatos, holding every change made by the bindings and
	 * listeners.
	 */
	public Dividendo getRetornaModelo(){
		return modeloDatos;
	}

	protected DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();
		ObservableListContentProvider listContentProvider = new ObservableListContentProvider();
		// The label provider watches the etiqueta property of every element the content provider
		// has seen, so each item is shown by its etiqueta; each combo below repeats this with its
		// own provider.
		IObservableMap observeMap = PojoObservables.observeMap(listContentProvider.getKnownElements(), ElementoNombreValor.class, "etiqueta");
		cvTipoIdentif.setLabelProvider(new ObservableMapLabelProvider(observeMap));
		cvTipoIdentif.setContentProvider(listContentProvider);
		// Observed as a POJO list property, so later reloads reach the viewer only through the
		// manual refresh calls in the listeners.
		IObservableList tiposIdentfModeloValoresObserveList = PojoProperties.list("tiposIdentf").observe(modeloValores);
		cvTipoIdentif.setInput(tiposIdentfModeloValoresObserveList);
		IObservableValue observeTextTxtIdNumeroIdenObserveWidget = WidgetProperties.text(SWT.Modify).observe(txtIdNumeroIden);
		// BeanProperties listens to the record's property change events, so setting numIdentif in
		// code also updates the text box.
		IObservableValue numIdentifModeloDatosObserveValue = BeanProperties.value("numIdentif").observe(modeloDatos);
		// Null strategies give default two-way updating; SWT.Modify pushes each keystroke to the
		// record at once.
		bindingContext.bindValue(observeTextTxtIdNumeroIdenObserveWidget, numIdentifModeloDatosObserveValue, null, null);
		ObservableListContentProvider listContentProvider_1 = new ObservableListContentProvider();
		IObservableMap observeMap_1 = PojoObservables.observeMap(listContentProvider_1.getKnownElements(), ElementoNombreValor.class, "etiqueta");
		cvTipoBenef.setLabelProvider(new ObservableMapLabelProvider(observeMap_1));
		cvTipoBenef.setContentProvider(listContentProvider_1);
		IObservableList tiposBenefModeloValoresObserveList = PojoProperties.list("tiposBenef").observe(modeloValores);
		cvTipoBenef.setInput(tiposBenefModeloValoresObserveList);
		ObservableListContentProvider listContentProvider_2 = new ObservableListContentProvider();
		IObservableMap observeMap_2 = PojoObservables.observeMap(listContentProvider_2.getKnownElements(), ElementoNombreValor.class, "etiqueta");
		cvRegimen.setLabelProvider(new ObservableMapLabelProvider(observeMap_2));
		cvRegimen.setContentProvider(listContentProvider_2);
		IObservableList tipoRegModeloValoresObserveList = PojoProperties.list("tipoReg").observe(modeloValores);
		cvRegimen.setInput(tipoRegModeloValoresObserveList);
		ObservableListContentProvider listContentProvider_3 = new ObservableListContentProvider();
		IObservableMap observeMap_3 = PojoObservables.observeMap(listContentProvider_3.getKnownElements(), ElementoNombreValor.class, "etiqueta");
		cvPaisRes.setLabelProvider(new ObservableMapLabelProvider(observeMap_3));
		cvPaisRes.setContentProvider(listContentProvider_3);
		IObservableList paisesResidenciaModeloValoresObserveList = PojoProperties.list("paisesResidencia").observe(modeloValores);
		cvPaisRes.setInput(paisesResidenciaModeloValoresObserveList);
		ObservableListContentProvider listContentProvider_4 = new ObservableListContentProvider();
		IObservableMap observeMap_4 = PojoObservables.observeMap(listContentProvider_4.getKnownElements(), ElementoNombreValor.class, "etiqueta");
		cvTipoIdBeneficiarioEfectivo.setLabelProvider(new ObservableMapLabelProvider(observeMap_4));
		cvTipoIdBeneficiarioEfectivo.setContentProvider(listContentProvider_4);
		IObservableList tiposIdBeneficiarioEfectivoModeloValoresObserveList = PojoProperties.list("tiposIdBeneficiarioEfectivo").observe(modeloValores);
		cvTipoIdBeneficiarioEfectivo.setInput(tiposIdBeneficiarioEfectivoModeloValoresObserveList);
		IObservableValue observeTextTxtNumeroIdBeneficiarioObserveWidget = WidgetProperties.text(SWT.Modify).observe(txtNumeroIdBeneficiario);
		IObservableValue numIdBeneficiarioModeloDatosObserveValue = BeanProperties.value("numIdBeneficiario").observe(modeloDatos);
		// Two-way, so setNumIdBeneficiario(null) in the listeners also empties this box, and text
		// typed here reaches the record.
		bindingContext.bindValue(observeTextTxtNumeroIdBeneficiarioObserveWidget, numIdBeneficiarioModeloDatosObserveValue, null, null);
		IObservableValue txtNoSecuencialObserveTextObserveWidget = SWTObservables.observeText(txtNoSecuencial, SWT.Modify);
		IObservableValue modeloDatosSecuencialObserveValue = BeansObservables.observeValue(modeloDatos, "secuencial");
		// The text box is read-only, so in practice the value only flows from the record's
		// secuencial into the widget.
		bindingContext.bindValue(txtNoSecuencialObserveTextObserveWidget, modeloDatosSecuencialObserveValue, null, null);
		return bindingContext;
	}
	
}
