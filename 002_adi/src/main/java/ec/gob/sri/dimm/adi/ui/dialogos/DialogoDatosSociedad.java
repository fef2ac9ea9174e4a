/*
 * Shows a form where the user enters or edits the foreign company that paid a received dividend:
 * identification type and number, country of residence, fiscal regime, profit, tax paid abroad and
 * tax rate. The caller passes in the list of dividends already registered and an editing flag,
 * then supplies the DividendoExterior to edit through setModeloDatos. The catalogue model must be
 * filled by inicializarModeloValores before the dialog area is built, because the combos take
 * their lists from it. createDialogArea lays out the widgets and binds the four text fields to the
 * model's bean properties. It then selects the stored codes in the combos and registers a
 * validation listener that rejects a company already in the list, while combo choices reach the
 * model only through selection listeners.
 */
package ec.gob.sri.dimm.adi.ui.dialogos;

import ec.gob.sri.dimm.adi.modelo.obj.asistente.percibido.valores.ModeloValoresPercibido;
import ec.gob.sri.dimm.adi.modelo.obj.percibido.DividendoExterior;
import ec.gob.sri.dimm.adi.modelo.util.Util;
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

public class DialogoDatosSociedad extends DialogoBase implements VistaModelo<DividendoExterior>,VistaValoresPropios{
	/**
	 * Built by initDataBindings when the dialog area is created; null before that.
	 */
	private DataBindingContext mbindingContext;
	/**
	 * When true, setModeloDatos takes a snapshot of the model's key fields so that an unchanged
	 * record is not reported as a duplicate of itself.
	 */
	private boolean editando;
	private Text txtNumIdent;
	private ComboViewer cvTipoIdent;
	private ComboViewer cvPaisResidencia;
	private ComboViewer cvRegFiscal;
	private Composite container_1;
	private Text txtUtilidadGravadaPais;
	private Text txtImpuestoPagadoPais;
	
	private DividendoExterior modeloDatos;//Modelo de Dividendos Percibidos
	/**
	 * Holds the catalogue lists for identification types, countries and fiscal regimes. They serve
	 * as combo input and turn stored codes back into combo elements.
	 */
	private ModeloValoresPercibido modeloValores;	
	/**
	 * Created and registered on modeloDatos in procesarModeloDatos, and unregistered in close.
	 */
	private ListenerValidacionModeloDialogo listenerValModel;
	/**
	 * Dividends already registered. The duplicate check looks the edited model up here with
	 * contains, which relies on DividendoExterior.equals.
	 */
	private List<DividendoExterior> dividendosExistents;
	/**
	 * When editing, holds the record's identification type, number and country as they were on
	 * opening. Otherwise it stays a blank DividendoExterior, so a new record is checked against
	 * the list once it differs from an empty object.
	 */
	private DividendoExterior dividendoActual = new DividendoExterior();
	private Text txtTarifaImpuesto;
	
	
	public DataBindingContext getMbindingContext() {
		return mbindingContext;
	}
	protected void setMbindingContext(DataBindingContext mbindingContext) {
		this.mbindingContext = mbindingContext;
	}
	protected ListenerValidacionModeloDialogo getListenerValModel() {
		return listenerValModel;
	}
	protected void setListenerValModel(
			ListenerValidacionModeloDialogo listenerValModel) {
		this.listenerValModel = listenerValModel;
	}
	
	protected boolean isEditando() {
		return editando;
	}
	
	protected void setEditando(boolean editando) {
		this.editando = editando;
	}
	public Text getTxtIdNumRepLegal() {
		return txtNumIdent;
	}
	public void setTxtIdNumRepLegal(Text txtIdNumRepLegal) {
		this.txtNumIdent = txtIdNumRepLegal;
	}
	public ComboViewer getCvTipoRepresent() {
		return cvTipoIdent;
	}
	public void setCvTipoRepresent(ComboViewer cvTipoRepresent) {
		this.cvTipoIdent = cvTipoRepresent;
	}
	public ComboViewer getCvClasiInformant() {
		return cvPaisResidencia;
	}
	public void setCvClasiInformant(ComboViewer cvClasiInformant) {
		this.cvPaisResidencia = cvClasiInformant;
	}
			
	/**
	 * Stores the existing dividends and the editing flag. The model arrives later through
	 * setModeloDatos, which must run before the dialog area is created.
	 */
	public DialogoDatosSociedad(IWorkbenchPartSite site, List<DividendoExterior> dividendosExistente,boolean editando) {
		super(site);
		this.dividendosExistents = dividendosExistente;
		this.editando = editando;		
	}
	@Override
	public void inicializarModeloValores() {
		modeloValores = new ModeloValoresPercibido();
		modeloValores.inicializar();
		modeloValores.cargarTipoIdentificacion();
		modeloValores.cargarPaisResidencia();
		modeloValores.cargarRegimenFiscal();
	}
	public void inicializarModeloValores(String tipoInformante) {
		
	}	

	@Override
	public void setModeloDatos(DividendoExterior modeloDatos) {
		// The dialog writes into this same object as the user types and picks values.
		this.modeloDatos = modeloDatos;
		// Only identification type, number and country are copied. If equals later finds the model
		// equal to this snapshot, the duplicate check is skipped, which lets an existing entry be
		// saved again.
		if(editando){
			dividendoActual.setTipoIdent(modeloDatos.getTipoIdent());
			dividendoActual.setNumeroIdent(modeloDatos.getNumeroIdent());
			dividendoActual.setPaisResidencia(modeloDatos.getPaisResidencia());
		}
	}
	
	@Override
	public boolean close() {
		// Detaches the validation listener so it stops reacting to changes of the model, which
		// stays reachable through getRetornaModelo after the dialog closes.
		modeloDatos.removePropertyChangeListener(listenerValModel);
		return super.close();
	}
	public void procesarModeloDatos() {
		// Turns the stored codes into catalogue elements and selects them, so an edited record
		// opens with its current choices shown. Runs after initDataBindings because the combos
		// need their input lists first.
		String codTipoIdent = modeloDatos.getTipoIdent();
		String codPaisResid = modeloDatos.getPaisResidencia();
		String codRegFiscal = modeloDatos.getRegimenFiscal();

		ElementoNombreValor<String> tipoIdent = modeloValores.obtenerTipoIdentificacion(codTipoIdent);
		AyudanteViewer.seleccionarElemento(cvTipoIdent, tipoIdent);
		ElementoNombreValor<String> paisResidencia = modeloValores.obtenerPaisResidencia(codPaisResid);
		AyudanteViewer.seleccionarElemento(cvPaisResidencia,paisResidencia);
		ElementoNombreValor<String> regFiscal = modeloValores.obtenerRegimenFiscal(codRegFiscal);
		AyudanteViewer.seleccionarElemento(cvRegFiscal,regFiscal);
		//Agregar listener de validacion para procesar validaciones de negocio
		listenerValModel = new ListenerValidacionModeloDialogo(modeloDatos, this) {
            @Override
            public void ejecutarValidacionFinal(ResultadoValidacion resultado) {
            	if(!(DialogoDatosSociedad.this.modeloDatos.equals(DialogoDatosSociedad.this.dividendoActual))){
                	if(DialogoDatosSociedad.this.dividendosExistents.contains(DialogoDatosSociedad.this.modeloDatos)){
                		resultado.fallarValidacion("La sociedad ya se encuentra registrada");
                	}
                }
            }
        };
        // Registered after the combo selections above, so changes those selections make to the
        // model are not seen by the listener.
        modeloDatos.addPropertyChangeListener(listenerValModel);//Registrar lo cambios realizados sobre el modelo
	}
	@Override
	protected Point getInitialSize() {
		// Starting size in pixels: width 641, height 422.
		return new Point(641, 422);
	}
	@Override
	protected Control createDialogArea(Composite parent) {
		setMessage("Ingrese los datos de la sociedad");
		setTitle("Datos de la sociedad extranjera que distribuye el dividendo");
		// The container is a two-column grid in which each label is followed by its input control.
		// Creation order therefore decides which control sits beside which label.
		Composite area = (Composite) super.createDialogArea(parent);
		//SET MANUAL
		container_1 = new Composite(area, SWT.NONE);		
		container_1.setLayout(new GridLayout(2, false));
		GridData gd_container_1 =new GridData(GridData.FILL_BOTH);
		gd_container_1.verticalAlignment = SWT.TOP;
		container_1.setLayoutData(gd_container_1);
			
	
	    Label lblIdTipo = new Label(container_1,SWT.NONE);
		GridData gd_lblIdTipo = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblIdTipo.widthHint = 236;
		lblIdTipo.setLayoutData(gd_lblIdTipo);
		lblIdTipo.setText("Tipo de Identificación:");
		
		cvTipoIdent = new ComboViewer(container_1, SWT.READ_ONLY);
		cvTipoIdent.addSelectionChangedListener(new ISelectionChangedListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// Copies both the code (getValor) and the display name (getNombre) into the model,
				// since the combo itself has no data binding.
				ElementoNombreValor<String> tipoId = (ElementoNombreValor<String>)AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);
				if (tipoId != null) {					
					modeloDatos.setTipoIdent(tipoId.getValor());
					modeloDatos.setDesTipoIdent(tipoId.getNombre());
					// Only the exact text "0.00" matches here. In that case the rate field is
					// disabled when an identification type is chosen.
					if(modeloDatos.getImpuestoPaisResid().equals("0.00")){
						txtTarifaImpuesto.setEnabled(false);//No permite habilitar
					}
				}
			}
		});
		Combo cmbTipoIdent = cvTipoIdent.getCombo();
		GridData gd_cmbTipoIdent = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_cmbTipoIdent.widthHint = 268;
		cmbTipoIdent.setLayoutData(gd_cmbTipoIdent);
	    
	    Label lblIdNumero = new Label(container_1,SWT.NONE);
		GridData gd_lblIdNumero = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblIdNumero.widthHint = 201;
		lblIdNumero.setLayoutData(gd_lblIdNumero);
		lblIdNumero.setText("No. Identificación:");
		
	    txtNumIdent = new Text(container_1, SWT.BORDER);
	    txtNumIdent.addVerifyListener(new VerifyListener() {
	    	public void verifyText(final VerifyEvent e) {
                    // Upper-cases every inserted text, typed or pasted, before it reaches the
                    // field, so the bound numeroIdent receives upper-case letters.
                    e.text = e.text.toUpperCase();
            }
	    });
	    // At most 13 characters.
	    txtNumIdent.setTextLimit(13);
	    GridData gd_txtNumIdent = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
	    gd_txtNumIdent.widthHint = 172;
	    txtNumIdent.setLayoutData(gd_txtNumIdent);
		// The country label and combo fill the next grid row. threeParts adds only the
		// fiscal-regime label, and its combo is created right after so it takes the second column
		// of that row.
		twoPart(area,container_1);		
		threeParts(area,container_1);		
				
		// Completes the row started by the label from threeParts.
		cvRegFiscal= new ComboViewer(container_1, SWT.READ_ONLY);
		cvRegFiscal.addSelectionChangedListener(new ISelectionChangedListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				ElementoNombreValor<String> tipoId = (ElementoNombreValor<String>)AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);
				if (tipoId != null) {										
					// Stores the chosen regime's code and name in the model; like the other
					// combos, it has no binding of its own.
					modeloDatos.setRegimenFiscal(tipoId.getValor());
					modeloDatos.setDesRegFiscal(tipoId.getNombre());
				}				
			}
		});
		Combo cmbRegimenFiscal = cvRegFiscal.getCombo();
		GridData gd_cmbRegimenFiscal = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_cmbRegimenFiscal.widthHint = 60;
		cmbRegimenFiscal.setLayoutData(gd_cmbRegimenFiscal);
		
		Label lblUtilidadGravadaPais = new Label(container_1, SWT.NONE);
		lblUtilidadGravadaPais.setText("Utilidad en el país de residencia:");
		
		txtUtilidadGravadaPais = new Text(container_1, SWT.BORDER);
		txtUtilidadGravadaPais.setTextLimit(13);
		txtUtilidadGravadaPais.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Keys that Util.isFunctionKey accepts always pass. Any other key is cancelled
				// unless Util.isDecimal accepts its character.
				if (Util.isFunctionKey(e.keyCode)) {
					e.doit = true;
				} else {
					e.doit = Util.isDecimal(e.character);
				}
			}
		});
		txtUtilidadGravadaPais.addFocusListener(new FocusAdapter() { 
			@Override
			public void focusGained(FocusEvent e) { 
				// The model flag is cleared while the field has focus and set again when focus
				// leaves, around the reformatting below.
				modeloDatos.setAuxUtilidadPais(false);
				txtUtilidadGravadaPais.selectAll();
				
			}
			@Override
			public void focusLost(FocusEvent e){
				modeloDatos.setAuxUtilidadPais(true);
				// Rewrites the text through Util.formatBigDecimal on leaving the field. The Modify
				// binding then carries the formatted text into utilidadPaisResid.
				txtUtilidadGravadaPais.setText(Util.formatBigDecimal(txtUtilidadGravadaPais.getText()));				
			}
		});
		GridData gd_txtUtilidadGravadaPais = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtUtilidadGravadaPais.widthHint = 133;
		txtUtilidadGravadaPais.setLayoutData(gd_txtUtilidadGravadaPais);
		
		Label lblImpuestoPagadoPais = new Label(container_1, SWT.WRAP);
		GridData gd_lblImpuestoPagadoPais = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_lblImpuestoPagadoPais.widthHint = 302;
		lblImpuestoPagadoPais.setLayoutData(gd_lblImpuestoPagadoPais);
		lblImpuestoPagadoPais.setText("Impuesto pagado por la sociedad en el país de residencia atribuible al dividendo distribuido:");
		
		txtImpuestoPagadoPais = new Text(container_1, SWT.BORDER);
		txtImpuestoPagadoPais.setTextLimit(13);
		txtImpuestoPagadoPais.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (Util.isFunctionKey(e.keyCode)) {
					e.doit = true;
				} else {
					e.doit = Util.isDecimal(e.character);
				}
			}
			@Override
			public void keyReleased(KeyEvent e) {
				// Runs after each key so that the rate field follows the tax paid. Empty or
				// non-positive text disables the rate and resets it to "0.00", while a positive
				// number enables it. For example, "15.5" enables it, while "0" or "." disables it.
				if(txtImpuestoPagadoPais.getText()==null || txtImpuestoPagadoPais.getText().trim().isEmpty()){
					txtTarifaImpuesto.setEnabled(false);
					// The reset is made on the model, not on the text field. The tarifaImpuesto
					// binding is what can carry it into the field.
					modeloDatos.setTarifaImpuesto("0.00");
				}else if(esPositivo(txtImpuestoPagadoPais.getText())){
					txtTarifaImpuesto.setEnabled(true);
				}else{
					txtTarifaImpuesto.setEnabled(false);
					modeloDatos.setTarifaImpuesto("0.00");
				}
				
			}
		});
		txtImpuestoPagadoPais.addFocusListener(new FocusAdapter() { 
			@Override
			public void focusGained(FocusEvent e) { 
				txtImpuestoPagadoPais.selectAll();
				
			}
			@Override
			public void focusLost(FocusEvent e){
				// Same formatting as the profit field, but the model flag is not touched.
				txtImpuestoPagadoPais.setText(Util.formatBigDecimal(txtImpuestoPagadoPais.getText()));
			}
		});
		GridData gd_txtImpuestoPagadoPais = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtImpuestoPagadoPais.widthHint = 133;
		txtImpuestoPagadoPais.setLayoutData(gd_txtImpuestoPagadoPais);
		
		Label lblTarifaDeImpuesto = new Label(container_1, SWT.WRAP);
		GridData gd_lblTarifaDeImpuesto = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_lblTarifaDeImpuesto.widthHint = 300;
		lblTarifaDeImpuesto.setLayoutData(gd_lblTarifaDeImpuesto);
		lblTarifaDeImpuesto.setText("Tarifa de impuesto a la renta al ingreso que generó el dividendo en el país de residencia que lo distribuye:");
		
		txtTarifaImpuesto = new Text(container_1, SWT.BORDER);
		txtTarifaImpuesto.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (Util.isFunctionKey(e.keyCode)) {
					e.doit = true;
				} else {
					e.doit = Util.isDecimal(e.character);
				}
			}			
		});
		txtTarifaImpuesto.addFocusListener(new FocusAdapter() { 
			@Override
			public void focusGained(FocusEvent e) { 
				txtTarifaImpuesto.selectAll();
			}
			@Override
			public void focusLost(FocusEvent e){
				txtTarifaImpuesto.setText(Util.formatBigDecimal(txtTarifaImpuesto.getText()));
			}
		});
		// At most six characters, against 13 for the amounts.
		txtTarifaImpuesto.setTextLimit(6);
		GridData gd_txtTarifaImpuesto = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtTarifaImpuesto.widthHint = 133;
		txtTarifaImpuesto.setLayoutData(gd_txtTarifaImpuesto);
		//FIN SET MANUAL
		//Bindings
		mbindingContext = initDataBindings();
		this.procesarModeloDatos();
		//FIN BINDINGS
		
		return area;
	}
	/**
	 * Crea la etiqueta y el combo del país de residencia.
	 */
	protected void twoPart(Composite area, Composite container){
		Label lblPaisResidencia = new Label(container, SWT.WRAP);
		GridData gd_lblPaisResidencia = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_lblPaisResidencia.widthHint = 253;
		lblPaisResidencia.setLayoutData(gd_lblPaisResidencia);
		lblPaisResidencia.setText("País de residencia, domicilio fiscal o ubicación del establecimiento permanente en el exterior que distribuye el dividendo:");
		
		cvPaisResidencia = new ComboViewer(container, SWT.READ_ONLY);
		cvPaisResidencia.addSelectionChangedListener(new ISelectionChangedListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				ElementoNombreValor<String> tipoId = (ElementoNombreValor<String>)AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);
				if (tipoId != null) {										
					// Writes the chosen country's code and name into the model.
					modeloDatos.setPaisResidencia(tipoId.getValor());
					modeloDatos.setDesPaisResid(tipoId.getNombre());
				}
				
			}
		});
		Combo cmbPaisResidencia = cvPaisResidencia.getCombo();
		GridData gd_cmbPaisResidencia = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_cmbPaisResidencia.widthHint = 189;
		cmbPaisResidencia.setLayoutData(gd_cmbPaisResidencia);
	}
	/**
	 * Crea la etiqueta del régimen fiscal.
	 */
	protected void threeParts(Composite area, Composite container){
		// Only the label is created here; createDialogArea creates the combo for this row right
		// after this call.
		Label lblRegimen = new Label(container, SWT.WRAP);
		GridData gd_lblRegimen = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_lblRegimen.widthHint = 290;
		lblRegimen.setLayoutData(gd_lblRegimen);
		lblRegimen.setText("Residencia,  domicilio o ubicación en Paraíso fiscal, Régimen fiscal preferente o Jurisdicción de menor imposición:");
	}

	public DividendoExterior getRetornaModelo() {
		// Returns the object passed to setModeloDatos, with the user's edits already applied to
		// it.
		return modeloDatos;
	}

	/**
	 * Indica si el texto es un número mayor que cero; un texto que no es número no lo es.
	 */
	private static boolean esPositivo(String texto) {
		try {
			// For example, "12.50" gives true, "0.00" and "-3" give false, and "abc" throws
			// NumberFormatException and gives false.
			return Double.valueOf(texto) > 0;
		} catch (NumberFormatException ex) {
			return false;
		}
	}

	protected DataBindingContext initDataBindings() {
		// Each combo gets its own content provider. Its label provider shows the "etiqueta"
		// property of every element that provider knows.
		DataBindingContext bindingContext = new DataBindingContext();
		ObservableListContentProvider listContentProvider = new ObservableListContentProvider();
		IObservableMap observeMap = PojoObservables.observeMap(listContentProvider.getKnownElements(), ElementoNombreValor.class, "etiqueta");
		cvTipoIdent.setLabelProvider(new ObservableMapLabelProvider(observeMap));
		cvTipoIdent.setContentProvider(listContentProvider);
		// The lists are observed as plain POJO properties, so replacing a list in modeloValores
		// later is not noticed by the combo.
		IObservableList tiposIdentificacionModeloValoresObserveList = PojoProperties.list("tiposIdentificacion").observe(modeloValores);
		cvTipoIdent.setInput(tiposIdentificacionModeloValoresObserveList);
		ObservableListContentProvider listContentProvider_1 = new ObservableListContentProvider();
		IObservableMap observeMap_1 = PojoObservables.observeMap(listContentProvider_1.getKnownElements(), ElementoNombreValor.class, "etiqueta");
		cvPaisResidencia.setLabelProvider(new ObservableMapLabelProvider(observeMap_1));
		cvPaisResidencia.setContentProvider(listContentProvider_1);
		IObservableList paisResidenciaModeloValoresObserveList = PojoProperties.list("paisResidencia").observe(modeloValores);
		cvPaisResidencia.setInput(paisResidenciaModeloValoresObserveList);
		ObservableListContentProvider listContentProvider_2 = new ObservableListContentProvider();
		IObservableMap observeMap_2 = PojoObservables.observeMap(listContentProvider_2.getKnownElements(), ElementoNombreValor.class, "etiqueta");
		cvRegFiscal.setLabelProvider(new ObservableMapLabelProvider(observeMap_2));
		cvRegFiscal.setContentProvider(listContentProvider_2);
		IObservableList regimenFiscalModeloValoresObserveList = PojoProperties.list("regimenFiscal").observe(modeloValores);
		cvRegFiscal.setInput(regimenFiscalModeloValoresObserveList);
		// Text fields are bound on SWT.Modify, so every keystroke updates the model. Both strategy
		// arguments are null, so the default two-way update strategies apply.
		IObservableValue observeTextTxtNumIdentObserveWidget = WidgetProperties.text(SWT.Modify).observe(txtNumIdent);
		IObservableValue numeroIdentModeloDatosObserveValue = BeanProperties.value("numeroIdent").observe(modeloDatos);
		bindingContext.bindValue(observeTextTxtNumIdentObserveWidget, numeroIdentModeloDatosObserveValue, null, null);
		IObservableValue observeTextTxtUtilidadGravadaPaisObserveWidget = WidgetProperties.text(SWT.Modify).observe(txtUtilidadGravadaPais);
		IObservableValue utilidadPaisResidModeloDatosObserveValue = BeanProperties.value("utilidadPaisResid").observe(modeloDatos);
		bindingContext.bindValue(observeTextTxtUtilidadGravadaPaisObserveWidget, utilidadPaisResidModeloDatosObserveValue, null, null);
		IObservableValue observeTextTxtImpuestoPagadoPaisObserveWidget = WidgetProperties.text(SWT.Modify).observe(txtImpuestoPagadoPais);
		IObservableValue impuestoPaisResidModeloDatosObserveValue = BeanProperties.value("impuestoPaisResid").observe(modeloDatos);
		bindingContext.bindValue(observeTextTxtImpuestoPagadoPaisObserveWidget, impuestoPaisResidModeloDatosObserveValue, null, null);
		// Same kind of binding, written with the older SWTObservables and BeansObservables factory
		// methods.
		IObservableValue txtTarifaImpuestoObserveTextObserveWidget = SWTObservables.observeText(txtTarifaImpuesto, SWT.Modify);
		IObservableValue modeloDatosTarifaImpuestoObserveValue = BeansObservables.observeValue(modeloDatos, "tarifaImpuesto");
		bindingContext.bindValue(txtTarifaImpuestoObserveTextObserveWidget, modeloDatosTarifaImpuestoObserveValue, null, null);
		return bindingContext;
	}
}
