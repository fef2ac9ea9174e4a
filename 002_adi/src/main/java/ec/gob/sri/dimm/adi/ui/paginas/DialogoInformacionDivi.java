/*
 * Shows a dialog for entering one early-dividend detail, with a date, the dividend amount, company
 * and shareholder tax bases, and retention values, all written into a DetalleAnticipado model.
 * setModeloDatos must be called before the dialog area is built, because createDialogArea reads
 * the model's date and initDataBindings observes the model's bean properties. The date picker is
 * copied into the model by a selection listener, while the four amount fields are two-way bound
 * through JFace data binding. At the end of building, a validation listener is attached to the
 * model that rejects a date already used by another entry, and close detaches it again.
 */
package ec.gob.sri.dimm.adi.ui.paginas;

import ec.gob.sri.dimm.adi.modelo.obj.anticipado.DetalleAnticipado;
import ec.gob.sri.dimm.adi.modelo.obj.asistente.anticipado.valores.ModeloValoresAnticipado;
import ec.gob.sri.dimm.adi.modelo.util.Util;
import ec.gob.sri.dimm.api.modelo.validacion.ContextoValidacion;
import ec.gob.sri.dimm.api.modelo.validacion.ListenerValidacionModeloDialogo;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.api.ui.VistaModelo;
import ec.gob.sri.dimm.api.ui.VistaValoresPropios;
import ec.gob.sri.dimm.api.ui.dialogos.DialogoBase;

import java.util.List;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.nebula.widgets.cdatetime.CDateTime;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPartSite;

public class DialogoInformacionDivi extends DialogoBase implements VistaModelo<DetalleAnticipado>,VistaValoresPropios {
	/**
	 * Created by initDataBindings at the end of createDialogArea; it holds the four text-to-model
	 * bindings.
	 */
	private DataBindingContext mbindingContext;
	private DetalleAnticipado modeloDatos;
	private ModeloValoresAnticipado modeloValores;
	private ListenerValidacionModeloDialogo listenerValModel;
	/**
	 * Details already registered elsewhere, supplied by the constructor; the duplicate-date check
	 * scans every entry of this list.
	 */
	private List<DetalleAnticipado>codigosExistentes;
	/**
	 * Reference copy of the date the model had on arrival, so an edited entry is not flagged as a
	 * duplicate of its own original date; it only receives a date when editando is true.
	 */
	private DetalleAnticipado inforActual = new DetalleAnticipado();
	private boolean editando;
	private Text txtBaseSociedad;
	private Composite container_1;
	private Text txtMontoDiviAnt;
	private Text txtValorRetenSociedad;
	private Text txtBaseAccionista;
	private Text txtValorRetenAccionista;

	/**
	 * Never reassigned in the code shown, so the validation context always receives an empty
	 * string here.
	 */
	private String codigoActual = "";

	

	public DataBindingContext getMbindingContext() {
		return mbindingContext;
	}

	protected void setMbindingContext(DataBindingContext mbindingContext) {
		this.mbindingContext = mbindingContext;
	}

	protected ModeloValoresAnticipado getModeloValores() {
		return modeloValores;
	}

	protected void setModeloValores(
			ModeloValoresAnticipado modeloValores) {
		this.modeloValores = modeloValores;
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

	/**
	 * Returns and replaces the company tax-base field, txtBaseSociedad, despite the accessor name.
	 */
	public Text getTxtIdNumRepLegal() {
		return txtBaseSociedad;
	}

	public void setTxtIdNumRepLegal(Text txtIdNumRepLegal) {
		this.txtBaseSociedad = txtIdNumRepLegal;
	}

	/**
	 * Exposes inforActual, the object whose date the duplicate check treats as the entry's own.
	 */
	public DetalleAnticipado getSujeActual() {
		return inforActual;
	}

	public void setSujeActual(
			DetalleAnticipado sujeActual) {
		this.inforActual = sujeActual;
	}

	public DetalleAnticipado getModeloDatos() {
		return modeloDatos;
	}

	public DialogoInformacionDivi(IWorkbenchPartSite site, List<DetalleAnticipado> inforExistente,boolean editando ) {
		super(site);
		this.codigosExistentes= inforExistente;
		this.editando = editando;
	}

	public void inicializarModeloValores() {
		
	}

	@Override
	public void setModeloDatos(DetalleAnticipado modeloDatos) {
		this.modeloDatos=modeloDatos;
		if(editando){ 
			//Para validar si se modifica la fecha. en los demas campos no hay problema
			this.inforActual.setFechaDividendo(modeloDatos.getFechaDividendo());
		}
	}

	@Override
	public boolean close()
	{
		
		
		modeloDatos.removePropertyChangeListener(listenerValModel);
		
		return super.close();
	}

	public void procesarModeloDatos() {
		
			ContextoValidacion ctx = new ContextoValidacion();
		    ctx.agregar("AIR_ACTUAL", codigoActual);
		    ctx.agregar("AIR_EXISTENTES", codigosExistentes);
			// The listener is tied to both the model and this dialog, and is registered below as a
			// property change listener on the model. In its final hook, failures are recorded in
			// the ResultadoValidacion it receives.
			listenerValModel = new ListenerValidacionModeloDialogo(modeloDatos, this){
				@Override
			public void  ejecutarValidacionFinal(ResultadoValidacion resultado){
					 //Aqui se realiza la validacion de que los dividendos son unicos es decir no puede haber fechas repetidas
					    boolean fechaRegistrada = false;
					    // The loop keeps scanning the whole list after a match, OR-ing each
					    // comparison, so fechaRegistrada is true if any existing entry has the
					    // same formatted date string.
					    for (DetalleAnticipado existente : DialogoInformacionDivi.this.codigosExistentes) {
					    	fechaRegistrada = fechaRegistrada || existente.getFechaDividendoString().equals(
					    			DialogoInformacionDivi.this.modeloDatos.getFechaDividendoString());
					    }
					    // A match is rejected only if the date also differs from inforActual's
					    // date. For example, if an existing row has date A and the entry
					    // originally had B, picking A fails, but keeping B passes even when B is
					    // in the list.
					    if (!DialogoInformacionDivi.this.modeloDatos.getFechaDividendoString().equals(
					    		DialogoInformacionDivi.this.inforActual.getFechaDividendoString())
					    		&& fechaRegistrada) {
					        resultado.fallarValidacion("AL información del Dividendo anticipado ya se encuentra registrado");
					    }
				}
					   
			};
			modeloDatos.addPropertyChangeListener(listenerValModel);
	
	}
	
	@Override
	protected Point getInitialSize() {
		// Fixed starting width and height in pixels, sized to fit the two-column form below.
		return new Point(518, 424);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		setMessage("Ingrese los datos del dividendo anticipado");
		setTitle("Información del dividendo anticipado");
		
		Composite area = (Composite) super.createDialogArea(parent);
		container_1 = new Composite(area, SWT.NONE);
		// A two-column grid fills its cells left to right in creation order, so each label must be
		// created immediately before its field. The helper methods below continue that sequence.
		container_1.setLayout(new GridLayout(2, false));
		GridData gd_container_1 = new GridData(GridData.FILL_BOTH);
		gd_container_1.verticalAlignment = SWT.TOP;
		gd_container_1.heightHint = 289;
		container_1.setLayoutData(gd_container_1);
		
		Label lblFechaDiviAnt = new Label(container_1, SWT.NONE);
		lblFechaDiviAnt.setText("Fecha de repartición dividendo anticipado:");
		
		final CDateTime dtDiviAnticipado = new CDateTime(container_1, 32771);
		GridData gd_dtDiviAnticipado = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_dtDiviAnticipado.widthHint = 133;
		dtDiviAnticipado.setLayoutData(gd_dtDiviAnticipado);
		dtDiviAnticipado.setPattern("dd/MM/yyyy");
		dtDiviAnticipado.setNullText("seleccione la fecha");
		// Seeds the picker from the model, which is why the model must be set before the dialog
		// area is created.
		dtDiviAnticipado.setSelection(modeloDatos.getFechaDividendo());
		
		// The date is not part of the data binding, so this listener is the only path from the
		// picker to the model.
		dtDiviAnticipado.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				modeloDatos.setFechaDividendo(dtDiviAnticipado.getSelection());
			}
		});
		
		Label lblMontoDiviAnt = new Label(container_1, SWT.NONE);
		lblMontoDiviAnt.setText("Monto del dividendo anticipado:");
		
		txtMontoDiviAnt = new Text(container_1, SWT.BORDER);
		txtMontoDiviAnt.setTextLimit(13);
		// Setting doit to false cancels the keystroke. Navigation and function keys always pass,
		// and any other character passes only if Util.isDecimal accepts it.
		txtMontoDiviAnt.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if(Util.isFunctionKey(e.keyCode)){
					e.doit = true;
				}else{
					e.doit = Util.isDecimal(e.character);
				}
			}
		});
		txtMontoDiviAnt.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if(Util.isFunctionKey(e.keyCode)){
					e.doit = true;
				}else{
					e.doit = Util.isDecimal(e.character);
				}
			}
		});
		txtMontoDiviAnt.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				txtMontoDiviAnt.selectAll();
			}
			@Override
			public void focusLost(FocusEvent e) {
				txtMontoDiviAnt.setText(Util.formatBigDecimal(txtMontoDiviAnt.getText()));
				txtBaseSociedad.setText(txtMontoDiviAnt.getText());
				txtBaseAccionista.setText(txtMontoDiviAnt.getText());
				txtBaseSociedad.setEditable(false);
				txtBaseAccionista.setEditable(false);
			}
		
		
		});
		GridData gd_txtMontoDiviAnt = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtMontoDiviAnt.widthHint = 161;
		txtMontoDiviAnt.setLayoutData(gd_txtMontoDiviAnt);
		
		Label lblBaseImpSoc = new Label(container_1, SWT.NONE);
		GridData gd_lblBaseImpSoc = new GridData(SWT.LEFT, SWT.FILL, false, false, 1, 1);
		gd_lblBaseImpSoc.widthHint = 201;
		lblBaseImpSoc.setLayoutData(gd_lblBaseImpSoc);
		lblBaseImpSoc.setText("Base imponible de la retención CT \r\nsociedad:");
		
		txtBaseSociedad = new Text(container_1, SWT.BORDER);
		// Read-only from the start; its text is filled only from the amount field's focusLost
		// handler.
		txtBaseSociedad.setEditable(false);
		txtBaseSociedad.setTextLimit(13);
		GridData gd_txtBaseSociedad = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtBaseSociedad.widthHint = 162;
		txtBaseSociedad.setLayoutData(gd_txtBaseSociedad);
		// Must run after txtBaseSociedad exists, because threeParts adds listeners to that field.
		this.twoPart(area, container_1);
		
		// Leaves the grid waiting for a field next to the shareholder-retention label, which is
		// why txtValorRetenAccionista is created right after.
		this.threeParts(area, container_1);
		
		txtValorRetenAccionista = new Text(container_1, SWT.BORDER);
		txtValorRetenAccionista.setTextLimit(13);
		txtValorRetenAccionista.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if(Util.isFunctionKey(e.keyCode)){
					e.doit = true;
				}else{
					e.doit = Util.isDecimal(e.character);
				}
			}
		});
		txtValorRetenAccionista.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				txtValorRetenAccionista.selectAll();
			}
			@Override
			public void focusLost(FocusEvent e) {
				txtValorRetenAccionista.setText(Util.formatBigDecimal(txtValorRetenAccionista.getText()));
			}
		
		});
		txtBaseSociedad.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if(Util.isFunctionKey(e.keyCode)){
					e.doit = true;
				}else{
					e.doit = Util.isDecimal(e.character);
				}
			}
		});
		txtBaseSociedad.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				txtBaseSociedad.selectAll();
			}
			@Override
			public void focusLost(FocusEvent e) {
				txtBaseSociedad.setText(Util.formatBigDecimal(txtBaseSociedad.getText()));
			}
		
		});
		GridData gd_txtValorRetenAccionista = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtValorRetenAccionista.widthHint = 162;
		txtValorRetenAccionista.setLayoutData(gd_txtValorRetenAccionista);
		// Binding happens only after every bound field exists; binding earlier would observe null
		// widgets.
		mbindingContext = initDataBindings();
		
		// Registering validation last means the listener is attached once the model is already
		// bound to the widgets.
		procesarModeloDatos();
		
		return area;
	}

	/**
	 * Adds the company-retention field beside the label created here, then ends with the label for
	 * the shareholder base. That label's field is created by threeParts, so the two calls must
	 * stay in this order.
	 */
	protected void twoPart(Composite area, Composite container) {
		
		
		Label lblValorRetSoc = new Label(container, SWT.NONE);
		lblValorRetSoc.setText("Valor de la retención CT de la sociedad:");
		
		// Parented to container_1 rather than the container parameter; createDialogArea passes the
		// same composite for both.
		txtValorRetenSociedad = new Text(container_1, SWT.BORDER);
		txtValorRetenSociedad.setTextLimit(13);
		txtValorRetenSociedad.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if(Util.isFunctionKey(e.keyCode)){
					e.doit = true;
				}else{
					e.doit = Util.isDecimal(e.character);
				}
			}
		});
		txtValorRetenSociedad.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				txtValorRetenSociedad.selectAll();
			}
			@Override
			public void focusLost(FocusEvent e) {
				txtValorRetenSociedad.setText(Util.formatBigDecimal(txtValorRetenSociedad.getText()));
			}
		
		});
		GridData gd_txtValorRetenSociedad = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtValorRetenSociedad.widthHint = 161;
		txtValorRetenSociedad.setLayoutData(gd_txtValorRetenSociedad);
		
		
		Label lblBaseImpAccion = new Label(container, SWT.NONE);
		lblBaseImpAccion.setText("Base imponible de la retención al accionista:");
	
	}
	
	/**
	 * Creates the read-only shareholder base field beside the label left by twoPart, and ends with
	 * the shareholder-retention label whose field createDialogArea adds next.
	 */
	protected void threeParts(Composite area, Composite container) {
		txtBaseAccionista = new Text(container_1, SWT.BORDER);
		txtBaseAccionista.setEditable(false);
		txtBaseAccionista.setTextLimit(13);
		// These listeners go on txtBaseSociedad, not on the field just created, so that field must
		// already exist when this method runs.
		txtBaseSociedad.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if(Util.isFunctionKey(e.keyCode)){
					e.doit = true;
				}else{
					e.doit = Util.isDecimal(e.character);
				}
			}
		});
		txtBaseSociedad.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				txtBaseSociedad.selectAll();
			}
			@Override
			public void focusLost(FocusEvent e) {
				txtBaseSociedad.setText(Util.formatBigDecimal(txtBaseSociedad.getText()));
			}
		
		});
		GridData gd_txtBaseAccionista = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtBaseAccionista.widthHint = 161;
		txtBaseAccionista.setLayoutData(gd_txtBaseAccionista);
		
		Label lblValorRetAccion = new Label(container, SWT.NONE);
		lblValorRetAccion.setText("Valor de la retención al accionista:");
	}

	public DetalleAnticipado getRetornaModelo() {
		return modeloDatos;
	}
	
	
	/**
	 * Binds four text fields to model properties by name: amount to montoDividendo, company
	 * retention to valorRetCT, shareholder base to baseImpRetAccion and shareholder retention to
	 * valorRetAccion. No converters or validators are given, so data binding's default conversion
	 * between text and each property type applies. The property names must match bean getters and
	 * setters on DetalleAnticipado.
	 */
	protected DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();
		// Observing with SWT.Modify pushes every keystroke to the model, not only on focus loss,
		// so the model can hold partly typed values.
		IObservableValue observeTextTxtMontoDiviAntObserveWidget = WidgetProperties.text(SWT.Modify).observe(txtMontoDiviAnt);
		IObservableValue montoDividendoModeloDatosObserveValue = BeanProperties.value("montoDividendo").observe(modeloDatos);
		bindingContext.bindValue(observeTextTxtMontoDiviAntObserveWidget, montoDividendoModeloDatosObserveValue, null, null);
		IObservableValue observeTextTxtValorRetSocObserveWidget = WidgetProperties.text(SWT.Modify).observe(txtValorRetenSociedad);
		IObservableValue valorRetCTModeloDatosObserveValue = BeanProperties.value("valorRetCT").observe(modeloDatos);
		bindingContext.bindValue(observeTextTxtValorRetSocObserveWidget, valorRetCTModeloDatosObserveValue, null, null);
		IObservableValue observeTextTxtBaseImpAccionObserveWidget = WidgetProperties.text(SWT.Modify).observe(txtBaseAccionista);
		IObservableValue baseImpRetAccionModeloDatosObserveValue = BeanProperties.value("baseImpRetAccion").observe(modeloDatos);
		bindingContext.bindValue(observeTextTxtBaseImpAccionObserveWidget, baseImpRetAccionModeloDatosObserveValue, null, null);
		IObservableValue observeTextTxtValorRetAccionObserveWidget = WidgetProperties.text(SWT.Modify).observe(txtValorRetenAccionista);
		IObservableValue valorRetAccionModeloDatosObserveValue = BeanProperties.value("valorRetAccion").observe(modeloDatos);
		bindingContext.bindValue(observeTextTxtValorRetAccionObserveWidget, valorRetAccionModeloDatosObserveValue, null, null);
		return bindingContext;
	}
}
