/*
 * Builds a dialog for entering one dividend received from abroad, tying its text fields and two
 * combos to a DetalleExterior model. Callers prepare the dialog with inicializarModeloValores and
 * setModeloDatos before it opens, because createDialogArea reads both objects. createDialogArea
 * builds the controls, then runs initDataBindings so widget edits flow into the model.
 * procesarModeloDatos then preselects the combos and registers a validation listener that gets the
 * current detail and the existing ones. The informant type, read through the model's owner chain,
 * decides which participation fields and the relation combo are enabled, and close detaches the
 * listener.
 */
package ec.gob.sri.dimm.adi.ui.dialogos;

import ec.gob.sri.dimm.adi.modelo.obj.DividendoMaster;
import ec.gob.sri.dimm.adi.modelo.obj.asistente.percibido.valores.ModeloValoresPercibido;
import ec.gob.sri.dimm.adi.modelo.obj.percibido.DetalleExterior;
import ec.gob.sri.dimm.adi.modelo.obj.percibido.DividendoExterior;
import ec.gob.sri.dimm.adi.modelo.util.InfoPantallas;
import ec.gob.sri.dimm.adi.modelo.util.Util;
import ec.gob.sri.dimm.api.colecciones.ElementoNombreValor;
import ec.gob.sri.dimm.api.modelo.validacion.ContextoValidacion;
import ec.gob.sri.dimm.api.modelo.validacion.ListenerValidacionModeloDialogo;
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

public class DialogoDetalleDiviExterior extends DialogoBase implements VistaModelo<DetalleExterior>, VistaValoresPropios {

	/**
	 * Holds the context returned by initDataBindings, which owns every widget-to-model binding of
	 * this dialog.
	 */
	private DataBindingContext mbindingContext;

	/**
	 * Edited in place by the bindings and combo listeners; the caller reads it back through
	 * getModeloDatos or getRetornaModelo.
	 */
	private DetalleExterior modeloDatos; 
	/**
	 * Source of the option lists; it must be filled before the dialog area is created, since the
	 * bindings and the combo preselection both read it.
	 */
	private ModeloValoresPercibido modeloValores;
	/**
	 * Registered on modeloDatos in procesarModeloDatos and detached again in close.
	 */
	private ListenerValidacionModeloDialogo listenerValModel;
	/**
	 * Details already entered elsewhere, handed to the validation context under the
	 * DET_DIVIDENDO_EXT_EXISTENTE key.
	 */
	private List<DetalleExterior> detallesExistentes;
	/**
	 * Snapshot of the amounts before editing; it keeps its empty initial values when a new detail
	 * is being added.
	 */
	private DetalleExterior detalleActual = new DetalleExterior();
	private boolean editando;
	
	private Text txtValorDivi;

	private Composite container_1;
	private Text txtPartPersSoc;
	private Text txtIdentSocEcua;
	private ComboViewer cvRelacSociedad;
	private Text txtPartPersSocResi;
	private Text txtTarifaDeRetencin;
	private Text txtMontoRetenido;
	/**
	 * Informant type code of the declaration, read in createDialogArea to decide which fields are
	 * editable.
	 */
	private String tipoInformante;
	private ComboViewer cvAplicaConv;

	public DetalleExterior getModeloDatos() {
		return modeloDatos;
	}

	/**
	 * The list and flag are only stored here; widgets are created later by createDialogArea.
	 */
	public DialogoDetalleDiviExterior(IWorkbenchPartSite site, List<DetalleExterior> detallesExistentes, boolean editando) {
		super(site);
		this.detallesExistentes = detallesExistentes;
		this.editando = editando;		
	}

	/**
	 * Creates a new ModeloValoresPercibido on each call and loads its lists. It must run before
	 * createDialogArea, because initDataBindings observes its relSocEcua list and
	 * procesarModeloDatos looks codes up in it.
	 */
	public void inicializarModeloValores(){
		modeloValores = new ModeloValoresPercibido();
		modeloValores.inicializar();
		
		modeloValores.cargarRelSocEcua();
		modeloValores.cargarTipoIdentSocEcua("DATOS");
	}
	
	@Override
	public void setModeloDatos(DetalleExterior modeloDatos) {
		this.modeloDatos = modeloDatos;
		
		if (editando) {
			detalleActual.setValorPercibido(modeloDatos.getValorPercibido());
			detalleActual.setTarifaDeRetencin(modeloDatos.getTarifaDeRetencin());
			detalleActual.setMontoRetenido(modeloDatos.getMontoRetenido());
		}
	}
	
	@Override
	public boolean close() {
		modeloDatos.removePropertyChangeListener(listenerValModel);
		return super.close();
	}

	/**
	 * Turns the stored codes back into combo entries and selects them, so an edited detail reopens
	 * with its earlier choices. Both codes are resolved through obtenerRelSocEcua, which matches
	 * the shared option list set up in initDataBindings. The validation listener is built last and
	 * registered on the model, with a context holding detalleActual and detallesExistentes.
	 */
	public void procesarModeloDatos(){
		String codRelacSocEcu = modeloDatos.getRelacionSocEcu();
		String codAplicaConvenio = modeloDatos.getAplicaConvenio();
		
		ElementoNombreValor<String> relacSocEcu = modeloValores.obtenerRelSocEcua(codRelacSocEcu);
		ElementoNombreValor<String> relacAplicConv = modeloValores.obtenerRelSocEcua(codAplicaConvenio);
		
		AyudanteViewer.seleccionarElemento(cvRelacSociedad, relacSocEcu);
		AyudanteViewer.seleccionarElemento(cvAplicaConv, relacAplicConv);
		
		ContextoValidacion ctx = new ContextoValidacion();
		ctx.agregar(InfoPantallas.DET_DIVIDENDO_EXT_ACTUAL.toString(), detalleActual);
		ctx.agregar(InfoPantallas.DET_DIVIDENDO_EXT_EXISTENTE.toString(), detallesExistentes);
		
		listenerValModel = new ListenerValidacionModeloDialogo(modeloDatos, ctx, this);
		modeloDatos.addPropertyChangeListener(listenerValModel);
	}
	
	@Override
	protected Point getInitialSize() {
		return new Point(587, 472);
	}

	@Override
	protected Control createDialogArea(Composite parent) {		
		setMessage("Ingrese los datos del dividendo percibido");
		setTitle("Detalle del dividendo distribuido desde el exterior");
		Composite area = (Composite) super.createDialogArea(parent);
		
		GridLayout layout = (GridLayout) area.getLayout();
		
		container_1 = new Composite(area, SWT.NONE);
		container_1.setLayout(new GridLayout(2, false));
		GridData gd_container_1 = new GridData(GridData.FILL_BOTH);
		gd_container_1.verticalAlignment = SWT.TOP;
		container_1.setLayoutData(gd_container_1);
		
		Label lblRelacionSociedades = new Label(container_1, SWT.WRAP);
		GridData gd_lblRelacionSociedades = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_lblRelacionSociedades.widthHint = 286;
		lblRelacionSociedades.setLayoutData(gd_lblRelacionSociedades);
		lblRelacionSociedades.setText("\u00BFLa sociedad que distribuye el dividendo es parte relacionada de sociedades residentes o establecidas en Ecuador?:");
		
		cvRelacSociedad = new ComboViewer(container_1, SWT.READ_ONLY);
		// Writes the chosen code and its label into the model. Code "02" clears the RUC in both
		// the model and the field and locks the field; any other code unlocks it. A null selection
		// changes nothing.
		cvRelacSociedad.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				ElementoNombreValor<String> tipoId = (ElementoNombreValor<String>) AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);
				if(tipoId!= null){
					modeloDatos.setRelacionSocEcu(tipoId.getValor());
					modeloDatos.setDesRelSocEcu(tipoId.getNombre());
					if(tipoId.getValor().equals("02")){
						modeloDatos.setIdentSocEcu(null);
						txtIdentSocEcua.setEnabled(false);
						txtIdentSocEcua.setText("");
					}
					else{
						txtIdentSocEcua.setEnabled(true);
					}
				}
			}
		});
		Combo cmbRelacionSociedades = cvRelacSociedad.getCombo();
		// Disabled by default; enabled near the end of createDialogArea only for informant types
		// 01, 04, 05 and 06.
		cmbRelacionSociedades.setEnabled(false);
		GridData gd_txtRelacionSociedades = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtRelacionSociedades.widthHint = 60;
		cmbRelacionSociedades.setLayoutData(gd_txtRelacionSociedades);
				
		Label lblNumeroIdentSoc = new Label(container_1, SWT.NONE);
		lblNumeroIdentSoc.setText("N\u00FAmero de RUC de la sociedad ecuatoriana relacionada:");		
				
		// Starts disabled; the relation combo listener enables it for any relation code other than
		// "02". It accepts at most 13 characters.
		txtIdentSocEcua = new Text(container_1, SWT.BORDER);
		txtIdentSocEcua.setEnabled(false);
		txtIdentSocEcua.setTextLimit(13);
		GridData gd_txtIdentSocEcua = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtIdentSocEcua.widthHint = 167;
		txtIdentSocEcua.setLayoutData(gd_txtIdentSocEcua);
		txtIdentSocEcua.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				txtIdentSocEcua.selectAll();
			}
		});
		
		Label lblPorcentajeDeParticipacin = new Label(container_1, SWT.WRAP);
		GridData gd_lblPorcentajeDeParticipacin = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_lblPorcentajeDeParticipacin.widthHint = 329;
		lblPorcentajeDeParticipacin.setLayoutData(gd_lblPorcentajeDeParticipacin);
		lblPorcentajeDeParticipacin.setText("Porcentaje de participaci\u00F3n que la sociedad residente o establecida en Ecuador posee en la sociedad del exterior que le distribuye el dividendo:");
		
		txtPartPersSocResi = new Text(container_1, SWT.BORDER);
		// Function keys pass through; any other key is kept only when Util.isDecimal accepts its
		// character, and doit set to false drops the keystroke. Every numeric field below repeats
		// this filter.
		txtPartPersSocResi.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (Util.isFunctionKey(e.keyCode)) {
					e.doit = true;
				} else {
					e.doit = Util.isDecimal(e.character);
				}
			}	
		});
		txtPartPersSocResi.setEnabled(false);
		txtPartPersSocResi.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				txtPartPersSocResi.selectAll();
			}
			@Override
			public void focusLost(FocusEvent e) {
				// Reformats with formatBigDecimal6; the resulting Modify event pushes the
				// formatted text into partPersSocResi through the binding.
				txtPartPersSocResi.setText(Util.formatBigDecimal6(txtPartPersSocResi.getText()));
			}
		});
		txtPartPersSocResi.setTextLimit(10);
		GridData gd_txtPartPersSocResi = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtPartPersSocResi.widthHint = 100;
		txtPartPersSocResi.setLayoutData(gd_txtPartPersSocResi);
		
		Label lblPorcParticipacion = new Label(container_1, SWT.WRAP);
		lblPorcParticipacion.setText("Porcentaje de participaci\u00F3n de la persona natural o sucesi\u00F3n indivisa residente en Ecuador en la sociedad del exterior:");
		GridData gd_lblPorcParticipacion = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_lblPorcParticipacion.widthHint = 335;
		lblPorcParticipacion.setLayoutData(gd_lblPorcParticipacion);
		
		txtPartPersSoc = new Text(container_1, SWT.BORDER);
		txtPartPersSoc.setEnabled(false);
		// Converts inserted text to upper case before the field applies it.
		txtPartPersSoc.addVerifyListener(new VerifyListener() {
			@Override
			public void verifyText(VerifyEvent e) {
				e.text = e.text.toUpperCase();
			}
		});
		txtPartPersSoc.setTextLimit(10);
		txtPartPersSoc.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (Util.isFunctionKey(e.keyCode)) {
					e.doit = true;
				} else {
					e.doit = Util.isDecimal(e.character);
				}
			}	
		});
		txtPartPersSoc.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				txtPartPersSoc.selectAll();
			}
			@Override
			public void focusLost(FocusEvent e) {
				// Uses the six-decimal formatter, like the other participation field, while the
				// amount and rate fields use formatBigDecimal.
				txtPartPersSoc.setText(Util.formatBigDecimal6(txtPartPersSoc.getText()));
			}
		});
		GridData gd_txtPartPersSoc = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtPartPersSoc.widthHint = 100;
		txtPartPersSoc.setLayoutData(gd_txtPartPersSoc);
		
		Label lblValorDivi = new Label(container_1, SWT.NONE);
		GridData gd_lblValorDivi = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblValorDivi.widthHint = 301;
		lblValorDivi.setLayoutData(gd_lblValorDivi);
		lblValorDivi.setText("Valor del dividendo que se le ha distribuido:");
				
		txtValorDivi = new Text(container_1, SWT.BORDER);
		txtValorDivi.setTextLimit(13);
		txtValorDivi.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (Util.isFunctionKey(e.keyCode)) {
					e.doit = true;
				} else {
					e.doit = Util.isDecimal(e.character);
				}
			}	
		});
		txtValorDivi.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				txtValorDivi.selectAll();
				// Each time the dividend field gains focus, warning validation is switched on and,
				// if no convenio has been chosen yet, the convenio combo defaults to "NO"/"02".
				// An earlier convenio choice is kept. Selecting with a new instance relies on
				// seleccionarElemento finding a matching entry in the shared list.
				modeloDatos.setValidaAdvertencia(true);
				if (modeloDatos.getAplicaConvenio() == null || modeloDatos.getAplicaConvenio().isEmpty()) {
					ElementoNombreValor<String> opCon = new ElementoNombreValor<>("NO", "02");
					AyudanteViewer.seleccionarElemento(cvAplicaConv, opCon);
				}
			}
			@Override
			public void focusLost(FocusEvent e) {
				// Formatting runs before validaAdvertencia is cleared, so the reformatted value
				// reaches the model while warning checks are still on.
				txtValorDivi.setText(Util.formatBigDecimal(txtValorDivi.getText()));
				modeloDatos.setValidaAdvertencia(false);
			}
		});
		GridData gd_txtValorDivi = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtValorDivi.widthHint = 100;
		txtValorDivi.setLayoutData(gd_txtValorDivi);
		
		// Subclass hook; because it runs here, any rows it adds to container_1 appear between the
		// dividend row and the withholding-rate row.
		twoPart(area, container_1);
		
		Label lblTarifaDeRetencin = new Label(container_1, SWT.NONE);
		lblTarifaDeRetencin.setText("Tarifa de retenci\u00F3n aplicada al dividendo distribuido:");
		
		txtTarifaDeRetencin = new Text(container_1, SWT.BORDER);
		txtTarifaDeRetencin.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				txtTarifaDeRetencin.selectAll();
			}
			@Override
			public void focusLost(FocusEvent e) {
				txtTarifaDeRetencin.setText(Util.formatBigDecimal(txtTarifaDeRetencin.getText()));
			}
		});
		txtTarifaDeRetencin.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (Util.isFunctionKey(e.keyCode)) {
					e.doit = true;
				} else {
					e.doit = Util.isDecimal(e.character);
				}
			}	
		});
		// The rate accepts at most six characters, against 13 for the amount fields.
		txtTarifaDeRetencin.setTextLimit(6);
		GridData gd_txtTarifaDeRetencin = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtTarifaDeRetencin.widthHint = 100;
		txtTarifaDeRetencin.setLayoutData(gd_txtTarifaDeRetencin);
		
		Label lblMontoRetenido = new Label(container_1, SWT.WRAP);
		GridData gd_lblMontoRetenido = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_lblMontoRetenido.widthHint = 322;
		lblMontoRetenido.setLayoutData(gd_lblMontoRetenido);
		lblMontoRetenido.setText("Monto del impuesto retenido en el exterior por el dividendo distribuido:");
		
		txtMontoRetenido = new Text(container_1, SWT.BORDER);
		txtMontoRetenido.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				txtMontoRetenido.selectAll();
			}
			@Override
			public void focusLost(FocusEvent e) {
				txtMontoRetenido.setText(Util.formatBigDecimal(txtMontoRetenido.getText()));
			}
		});
		txtMontoRetenido.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (Util.isFunctionKey(e.keyCode)) {
					e.doit = true;
				} else {
					e.doit = Util.isDecimal(e.character);
				}
			}	
		});
		txtMontoRetenido.setTextLimit(13);
		GridData gd_txtMontoRetenido = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtMontoRetenido.widthHint = 100;
		txtMontoRetenido.setLayoutData(gd_txtMontoRetenido);
		
		Label lblAplicaConvenio = new Label(container_1, SWT.WRAP);
		GridData gd_lblAplicaConvenio = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_lblAplicaConvenio.widthHint = 302;
		lblAplicaConvenio.setLayoutData(gd_lblAplicaConvenio);
		lblAplicaConvenio.setText("\u00BFSe aplic\u00F3 convenio para evitar doble imposici\u00F3n al momento en que le distribuyeron los dividendos?:");
		
		cvAplicaConv = new ComboViewer(container_1, SWT.READ_ONLY);
		// Stores the chosen code and label as the convenio answer; a null selection leaves the
		// model unchanged.
		cvAplicaConv.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				ElementoNombreValor<String> tipoId = (ElementoNombreValor<String>) AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);
				if(tipoId!= null){
					modeloDatos.setAplicaConvenio(tipoId.getValor());
					modeloDatos.setDesAplicaConvenio(tipoId.getNombre());
				}
			}
		});
		Combo cmbAplicaConvenio = cvAplicaConv.getCombo();
		GridData gd_txtAplicaConvenio = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtAplicaConvenio.widthHint = 60;
		cmbAplicaConvenio.setLayoutData(gd_txtAplicaConvenio);
		
		// Bindings are created only after every widget exists. They run before procesarModeloDatos
		// because the combos need a content provider and input before seleccionarElemento can find
		// an entry in them.
		mbindingContext = initDataBindings();
		procesarModeloDatos();
		
		// Walks the owner chain: the detail's owner must be a DividendoExterior whose own owner is
		// a DividendoMaster, or the casts throw ClassCastException. A null informant type would
		// fail at the first equals call below.
		tipoInformante = ((DividendoMaster)((DividendoExterior)modeloDatos.getPropietario()).getPropietario()).getDatosDeclaAdi().getTipoDeInformante();
		// Types 01, 04, 05 and 06 unlock the relation combo and the company participation field;
		// types 02 and 03 unlock only the natural-person participation field. Any other code
		// leaves all three disabled.
		if(tipoInformante.equals("01") || tipoInformante.equals("04") || tipoInformante.equals("05") || tipoInformante.equals("06")) {
			cvRelacSociedad.getCombo().setEnabled(true);
			txtPartPersSocResi.setEnabled(true);
		}else if(tipoInformante.equals("02") || tipoInformante.equals("03")) {
			txtPartPersSoc.setEnabled(true);
		}
		return area;
	}

	/**
	 * Empty here; a subclass can override it to add controls to the container passed in.
	 */
	protected void twoPart(Composite area, Composite container) {}

	/**
	 * Returns the same object as getModeloDatos.
	 */
	public DetalleExterior getRetornaModelo(){
		return modeloDatos;
	}
	
	/**
	 * Binds each text field to a model property named by a string, with the default update
	 * strategies chosen by the null arguments. A renamed bean property therefore fails only at
	 * runtime. Both combos take their labels from the etiqueta property of each
	 * ElementoNombreValor and their rows from the relSocEcua list of modeloValores.
	 */
	protected DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();
		IObservableValue observeTextTxtPartPersSocObserveWidget = WidgetProperties.text(SWT.Modify).observe(txtPartPersSoc);
		IObservableValue partPerNatModeloDatosObserveValue = BeanProperties.value("partPerNat").observe(modeloDatos);
		bindingContext.bindValue(observeTextTxtPartPersSocObserveWidget, partPerNatModeloDatosObserveValue, null, null);
		IObservableValue observeTextTxtValorDiviObserveWidget = WidgetProperties.text(SWT.Modify).observe(txtValorDivi);
		IObservableValue valorPercibidoModeloDatosObserveValue = BeanProperties.value("valorPercibido").observe(modeloDatos);
		bindingContext.bindValue(observeTextTxtValorDiviObserveWidget, valorPercibidoModeloDatosObserveValue, null, null);
		ObservableListContentProvider listContentProvider = new ObservableListContentProvider();
		// Observes etiqueta only on the elements the content provider already knows, so the combo
		// labels follow those rows.
		IObservableMap observeMap = PojoObservables.observeMap(listContentProvider.getKnownElements(), ElementoNombreValor.class, "etiqueta");
		cvRelacSociedad.setLabelProvider(new ObservableMapLabelProvider(observeMap));
		cvRelacSociedad.setContentProvider(listContentProvider);
		IObservableList relSocEcuaModeloValoresObserveList = PojoProperties.list("relSocEcua").observe(modeloValores);
		cvRelacSociedad.setInput(relSocEcuaModeloValoresObserveList);
		IObservableValue observeTextTxtIdentSocEcuaObserveWidget = WidgetProperties.text(SWT.Modify).observe(txtIdentSocEcua);
		IObservableValue identSocEcuModeloDatosObserveValue = BeanProperties.value("identSocEcu").observe(modeloDatos);
		bindingContext.bindValue(observeTextTxtIdentSocEcuaObserveWidget, identSocEcuModeloDatosObserveValue, null, null);
		// SWTObservables and BeansObservables create the same kind of Modify-driven, two-way text
		// binding as the WidgetProperties and BeanProperties calls above.
		IObservableValue txtTarifaDeRetencinObserveTextObserveWidget = SWTObservables.observeText(txtTarifaDeRetencin, SWT.Modify);
		IObservableValue modeloDatosTarifaDeRetencinObserveValue = BeansObservables.observeValue(modeloDatos, "tarifaDeRetencin");
		bindingContext.bindValue(txtTarifaDeRetencinObserveTextObserveWidget, modeloDatosTarifaDeRetencinObserveValue, null, null);
		IObservableValue txtMontoRetenidoObserveTextObserveWidget = SWTObservables.observeText(txtMontoRetenido, SWT.Modify);
		IObservableValue modeloDatosMontoRetenidoObserveValue = BeansObservables.observeValue(modeloDatos, "montoRetenido");
		bindingContext.bindValue(txtMontoRetenidoObserveTextObserveWidget, modeloDatosMontoRetenidoObserveValue, null, null);
		IObservableValue txtPartPersSocResiObserveTextObserveWidget = SWTObservables.observeText(txtPartPersSocResi, SWT.Modify);
		IObservableValue modeloDatosPartPersSocResiObserveValue = BeansObservables.observeValue(modeloDatos, "partPersSocResi");
		bindingContext.bindValue(txtPartPersSocResiObserveTextObserveWidget, modeloDatosPartPersSocResiObserveValue, null, null);
		ObservableListContentProvider listContentProvider_1 = new ObservableListContentProvider();
		IObservableMap observeMap_1 = PojoObservables.observeMap(listContentProvider_1.getKnownElements(), ElementoNombreValor.class, "etiqueta");
		cvAplicaConv.setLabelProvider(new ObservableMapLabelProvider(observeMap_1));
		cvAplicaConv.setContentProvider(listContentProvider_1);
		// El combo de convenio reutiliza la misma lista de opciones que el de relacion
		cvAplicaConv.setInput(relSocEcuaModeloValoresObserveList);
		return bindingContext;
	}
}
