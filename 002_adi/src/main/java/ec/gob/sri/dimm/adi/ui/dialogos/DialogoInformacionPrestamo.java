/*
 * Builds and runs a dialog where the user enters or edits one loan detail, including its date,
 * amount, interest rate, term in months and four withholding values. Before the dialog opens, the
 * caller must hand over the record through setModeloDatos and call inicializarModeloValores,
 * because createDialogArea reads the record and the focus handlers use the values model.
 * createDialogArea lays out label and field pairs in a two-column grid and binds each text field
 * to a bean property of the record. It then attaches a validation listener, which close removes
 * again. When the user leaves the amount or rate field, the dialog recomputes the shareholder base
 * and the dividend withholding and writes them back into the fields.
 */
package ec.gob.sri.dimm.adi.ui.dialogos;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.adi.modelo.obj.asistente.prestamo.valores.ModeloValoresPrestamos;
import ec.gob.sri.dimm.adi.modelo.obj.prestamo.DetallePrestamos;
import ec.gob.sri.dimm.adi.modelo.obj.prestamo.Prestamos;
import ec.gob.sri.dimm.adi.modelo.util.InfoPantallas;
import ec.gob.sri.dimm.adi.modelo.util.Util;
import ec.gob.sri.dimm.api.modelo.validacion.ContextoValidacion;
import ec.gob.sri.dimm.api.modelo.validacion.ListenerValidacionModeloDialogo;
import ec.gob.sri.dimm.api.ui.VistaModelo;
import ec.gob.sri.dimm.api.ui.VistaValoresPropios;
import ec.gob.sri.dimm.api.ui.dialogos.DialogoBase;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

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

/**
 * Two interfaces let the host pass the record in and read it back through setModeloDatos and
 * getModeloDatos.
 */
public class DialogoInformacionPrestamo extends DialogoBase implements
		VistaModelo<DetallePrestamos>, VistaValoresPropios {

	/**
	 * Holds the bindings that initDataBindings creates while the dialog area is built.
	 */
	private DataBindingContext m_bindingContext;
	/**
	 * Created in procesarModeloDatos and removed from the record in close, so its lifetime matches
	 * the open dialog.
	 */
	private ListenerValidacionModeloDialogo listenerValidacionModelo;

	private Text txtMontoPrestamo;
	/**
	 * True when an existing record is being changed. It decides whether setModeloDatos fills in
	 * codigoActual and the owner link.
	 */
	private boolean editando;
	private Text txtPlazo;
	private Text text_1;

	private Text txtBaseSociedad;
	private Composite container2;
	private Text txtValorRetenSociedad;
	private Text txtBaseAccionista;
	private Text txtValorRetenAccionista;
	private Text txtTasaInteres;
	private Label lblBaseAccionista;
	
	/**
	 * Rates returned by cargarRetencionesDividendo. They are reloaded every time the amount or
	 * rate field loses focus, then handed to the record to compute the shareholder withholding.
	 */
	private Map<String, BigDecimal> retencionDividendos = null;

	/**
	 * Separate instance that only receives the editing flag and, when editing, the loan date. The
	 * record shown in the dialog is modeloDatos.
	 */
	private DetallePrestamos detallePrestamosActual = new DetallePrestamos();
	/**
	 * Other details of the same loan, passed unchanged into the validation context under
	 * DET_PRESTAMO_EXISTENTES.
	 */
	private List<DetallePrestamos> codigosExistentes;

	/**
	 * Stays empty for a new record. When editing, it holds the loan date as day, month and
	 * four-digit year with no separators, and goes into the validation context as the current key.
	 */
	private String codigoActual = "";
	private DetallePrestamos modeloDatos;
	private ModeloValoresPrestamos modeloValores;

	/**
	 * Only stores the inputs. No widgets exist until createDialogArea runs.
	 */
	public DialogoInformacionPrestamo(IWorkbenchPartSite site,
			List<DetallePrestamos> codigosExistentes, boolean editando) {
		super(site);
		this.codigosExistentes = codigosExistentes;
		this.editando = editando;
		detallePrestamosActual.setEditando(editando);

	}

	/**
	 * Must be called before any field loses focus, since both recomputation handlers call
	 * cargarRetencionesDividendo on this model.
	 */
	public void inicializarModeloValores() {
		modeloValores = new ModeloValoresPrestamos();
		modeloValores.inicializar();
	}

	@Override
	public void setModeloDatos(DetallePrestamos modeloDatos) {
		this.modeloDatos = modeloDatos;

		if (editando) {
			// The pattern has no separators, so the key format must match however
			// codigosExistentes is compared by the validator.
			DateFormat daFor = new SimpleDateFormat("ddMMyyyy");
			codigoActual = daFor.format(modeloDatos.getFechaPrestamo());
			detallePrestamosActual
					.setFechaPrestamo(modeloDatos.getFechaPrestamo());
			modeloDatos.setEditando(true);
			// Gives the record a reference back to its owning loan, cast from the generic owner.
			this.modeloDatos.setDetalleActualCon((Prestamos) modeloDatos.getPropietario());

		}

	}

	public DetallePrestamos getModeloDatos() {
		return modeloDatos;

	}

	@Override
	public boolean close() {
		modeloDatos.removePropertyChangeListener(listenerValidacionModelo);
		return super.close();
	}

	public void procesarModeloDatos() {
		// Bundles the current key and the sibling list so the validator can check the record
		// against them whenever one of its properties changes.
		ContextoValidacion ctx = new ContextoValidacion();
		ctx.agregar(InfoPantallas.DET_PRESTAMO_ACTUAL.toString(),
				codigoActual);
		ctx.agregar(InfoPantallas.DET_PRESTAMO_EXISTENTES.toString(),
				codigosExistentes);
		listenerValidacionModelo = new ListenerValidacionModeloDialogo(
				modeloDatos, ctx, this);

		modeloDatos.addPropertyChangeListener(listenerValidacionModelo);
	}

	/**
	 * Create contents of the dialog.
	 * 
	 * @param parent
	 *            the parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		setTitle("Información del Préstamo");
		// The dialog area is built from the record's current values, so setModeloDatos must run
		// before the dialog opens.
		Composite area = (Composite) super.createDialogArea(parent);
		Composite container = new Composite(area, SWT.NONE);
		container.setLayout(new GridLayout(2, false));
		GridData gd_container = new GridData(GridData.FILL_BOTH);
		gd_container.widthHint = 544;
		container.setLayoutData(gd_container);

		Label lblFechaPrestamos = new Label(container, SWT.NONE);
		{
			GridData gd_lblFechaPrestamos = new GridData(SWT.LEFT, SWT.CENTER,
					false, false, 1, 1);
			gd_lblFechaPrestamos.widthHint = 250;
			lblFechaPrestamos.setLayoutData(gd_lblFechaPrestamos);
		}
		lblFechaPrestamos.setText("Fecha de préstamo:");

		final CDateTime dTFechaPrestamos = new CDateTime(container, 32771);
		{
			GridData gd_dTFechaPrestamos = new GridData(SWT.LEFT, SWT.CENTER,
					false, false, 1, 1);
			gd_dTFechaPrestamos.widthHint = 132;
			dTFechaPrestamos.setLayoutData(gd_dTFechaPrestamos);
		}
		dTFechaPrestamos.setNullText("seleccione la fecha");
		dTFechaPrestamos.setPattern("dd/MM/yyyy");
		// The date is not part of initDataBindings. This line and the selection listener below are
		// the only link between the picker and the record.
		dTFechaPrestamos.setSelection(modeloDatos.getFechaPrestamo());
		dTFechaPrestamos.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				modeloDatos.setFechaPrestamo(dTFechaPrestamos.getSelection());
			}
		});

		Label lblMontoPrstamo = new Label(container, SWT.WRAP);
		GridData gd_lblMontoPrstamo = new GridData(SWT.LEFT, SWT.CENTER, true,
				false, 1, 1);
		gd_lblMontoPrstamo.heightHint = 31;
		lblMontoPrstamo.setLayoutData(gd_lblMontoPrstamo);
		lblMontoPrstamo
				.setText("Monto del préstamo (Base imponible de la retención Crédito Tributario de la Sociedad) :");

		txtMontoPrestamo = new Text(container, SWT.BORDER);
		// Placeholder only. When initDataBindings runs, the binding copies montoPrestamo from the
		// record into this field and replaces it.
		txtMontoPrestamo.setText("0.00");
		txtMontoPrestamo.setTextLimit(13);
		txtMontoPrestamo.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Navigation and editing keys always pass. Any other key is cancelled, through
				// e.doit, unless Util.isDecimal accepts its character.
				if (Util.isFunctionKey(e.keyCode)) {
					e.doit = true;
				} else {
					e.doit = Util.isDecimal(e.character);
				}
				// Any keystroke here marks the shareholder withholding as not entered by hand.
				// Typing in the shareholder field sets the flag the other way.
				modeloDatos.setValorRetenAccionistaCalculado(false);

			}
		});
		txtMontoPrestamo.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				txtMontoPrestamo.selectAll();
			}

			@Override
			public void focusLost(FocusEvent e) {

				// The order of these steps matters. Each setText fires a Modify event, and the
				// binding pushes the text into the record at once, so later getters on the record
				// see the values just written.
				txtMontoPrestamo.setText(Util.formatBigDecimal(txtMontoPrestamo
						.getText()));

				// The rate depends on the beneficiary type of the owning loan. Writing it into the
				// rate field also updates baseRetenSociedad on the record.
				String tarifaRetencion = modeloDatos
						.obtenerTarifaRetencion(((Prestamos)(modeloDatos.getPropietario())).getTipoBeneficiario());
				
				txtBaseSociedad.setText(tarifaRetencion);
				
				// shareholder base = loan amount + company withholding
				double valorCalculado = (Double.valueOf(txtMontoPrestamo.getText())+Double
						.valueOf(modeloDatos.getValorRetenSociedad()));
				
				txtBaseAccionista.setText(Util
						.formatBigDecimal(String
								.valueOf(valorCalculado)));
				// The base is derived only from the amount and the company withholding, so the
				// field is kept read-only after each recomputation.
				txtBaseAccionista.setEditable(false);

				// A null or empty company withholding is shown as an empty field.
				String valorRetencion = StringUtil.isNullOrEmpty(modeloDatos
						.getValorRetenSociedad()) ? "" : modeloDatos
						.getValorRetenSociedad();
							
				txtValorRetenSociedad.setText(valorRetencion);

				Date fechaPrestamo = modeloDatos.getFechaPrestamo();	
				
				// Reads the base back from the record. That value was just updated through the
				// binding of txtBaseAccionista, so the rates match the new base and the chosen
				// loan date.
				retencionDividendos = modeloValores.cargarRetencionesDividendo(
						Util.getBigDecimal(modeloDatos.getBaseRetenAccionista()),
						fechaPrestamo);

				// The record computes its own shareholder withholding from the rates. The result
				// is then copied into the field, and through the binding back into the record.
				modeloDatos
						.calcularMontoRetencionDividendos(retencionDividendos);
				txtValorRetenAccionista.setText(modeloDatos
						.getValorRetenAccionista());

			}

		});
		GridData gd_txtMontoPrestamo = new GridData(SWT.LEFT, SWT.CENTER, true,
				false, 1, 1);
		gd_txtMontoPrestamo.widthHint = 100;
		txtMontoPrestamo.setLayoutData(gd_txtMontoPrestamo);

		// A one-column holder with no margins, used only for the interest-rate label.
		container2 = new Composite(container, SWT.NONE);
		container2.setSize(567, 35);
		GridLayout gl_container2 = new GridLayout(1, false);
		gl_container2.marginWidth = 0;
		gl_container2.marginHeight = 0;
		container2.setLayout(gl_container2);

		Label lblTasaInteres = new Label(container2, SWT.WRAP);
		GridData gd_lblTasaInteres = new GridData(SWT.FILL, SWT.CENTER, false,
				false, 1, 1);
		gd_lblTasaInteres.heightHint = 21;
		lblTasaInteres.setLayoutData(gd_lblTasaInteres);
		lblTasaInteres.setText("Tasas de interés:");

		// A two-column holder that puts the rate field next to a percent sign within one grid
		// cell.
		Composite composite = new Composite(container, SWT.NONE);
		GridData gd_composite = new GridData(SWT.LEFT, SWT.CENTER, false,
				false, 1, 1);
		gd_composite.widthHint = 100;
		composite.setLayoutData(gd_composite);

		GridLayout gl_composite = new GridLayout(2, false);
		gl_composite.marginWidth = 0;
		gl_composite.marginHeight = 0;
		composite.setLayout(gl_composite);

		txtTasaInteres = new Text(composite, SWT.BORDER);
		txtTasaInteres.setTextLimit(8);
		txtTasaInteres.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (Util.isFunctionKey(e.keyCode)) {
					e.doit = true;
				} else {
					e.doit = Util.isDecimal(e.character);
				}
			}
		});
		txtTasaInteres.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				txtTasaInteres.selectAll();
			}

			@Override
			public void focusLost(FocusEvent e) 
			{
				
					
					// Uses a different formatter than the amount fields. Leaving the rate does not
					// trigger any recomputation.
					txtTasaInteres.setText(Util.formatBigDecimal4(txtTasaInteres.getText()));
				

			}
		});
		GridData gd_txtTasaInteres = new GridData(SWT.LEFT, SWT.CENTER, true,
				false, 1, 1);
		gd_txtTasaInteres.widthHint = 70;
		txtTasaInteres.setLayoutData(gd_txtTasaInteres);

		Label label_1 = new Label(composite, SWT.NONE);
		label_1.setText("%");

		Label lblPlazo = new Label(container, SWT.NONE);
		lblPlazo.setText("Plazo en meses:");

		txtPlazo = new Text(container, SWT.BORDER);
		// Three characters at most, and the key filter allows only characters that Util.isDecimal
		// accepts.
		txtPlazo.setTextLimit(3);
		txtPlazo.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (Util.isFunctionKey(e.keyCode)) {
					e.doit = true;
				} else {
					e.doit = Util.isDecimal(e.character);
				}
			}
		});
		txtPlazo.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				// Selects the whole text, like selectAll in the other fields, so typing replaces
				// the term.
				txtPlazo.setSelection(0,txtPlazo.getText().length());
			}


		});
		GridData gd_txtPlazo = new GridData(SWT.LEFT, SWT.CENTER, true, false,
				1, 1);
		gd_txtPlazo.widthHint = 100;
		txtPlazo.setLayoutData(gd_txtPlazo);

		Label lblTarifaRetencion = new Label(container, SWT.NONE);
		lblTarifaRetencion
				.setText("Tarifa de retención dividendos anticipados:");

		txtBaseSociedad = new Text(container, SWT.BORDER);
		txtBaseSociedad.setTextLimit(13);
		txtBaseSociedad.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (Util.isFunctionKey(e.keyCode)) {
					e.doit = true;
				} else {
					e.doit = Util.isDecimal(e.character);
				}
			}
		});
		txtBaseSociedad.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				txtBaseSociedad.selectAll();
				// Marks the rate as being edited by hand until focus leaves the field.
				modeloDatos.setEstadoTarifa(true);
			}

			@Override
			public void focusLost(FocusEvent e) {
				
				// Repeats the recomputation from the amount field, minus the rate lookup. A
				// manually entered rate therefore flows through the same base and withholding
				// steps.
				txtBaseSociedad.setText(Util.formatBigDecimal(txtBaseSociedad
						.getText()));
				
				// Cleared before the recomputation, so the record no longer sees the rate as under
				// manual edit when the new values are pushed into it.
				modeloDatos.setEstadoTarifa(false);

				txtBaseAccionista.setText(Util
						.formatBigDecimal(String
								.valueOf(Double.valueOf(
										txtMontoPrestamo.getText()).doubleValue()
										+ Double.valueOf(
												modeloDatos
														.getValorRetenSociedad())
										.doubleValue())));

				txtBaseAccionista.setEditable(false);

				String valorRetencion = StringUtil.isNullOrEmpty(modeloDatos
						.getValorRetenSociedad()) ? "" : modeloDatos
						.getValorRetenSociedad();

				txtValorRetenSociedad.setText(valorRetencion);

				Date fechaPrestamo = modeloDatos.getFechaPrestamo();

				retencionDividendos = modeloValores.cargarRetencionesDividendo(
						Util.getBigDecimal(modeloDatos.getBaseRetenAccionista()),
						fechaPrestamo);

				modeloDatos
						.calcularMontoRetencionDividendos(retencionDividendos);

				txtValorRetenAccionista.setText(modeloDatos
						.getValorRetenAccionista());
			}
		});
		GridData gd_txtBaseSociedad = new GridData(SWT.LEFT, SWT.CENTER, true,
				false, 1, 1);
		gd_txtBaseSociedad.widthHint = 100;
		txtBaseSociedad.setLayoutData(gd_txtBaseSociedad);

		Label lblValorSociedad = new Label(container, SWT.NONE);
		lblValorSociedad
				.setText("Valor de la Retención Crédito Tributario \r\n de la Sociedad:");

		txtValorRetenSociedad = new Text(container, SWT.BORDER);
		// Read-only. The value is filled by the amount and rate handlers, and the binding copies
		// it from the record.
		txtValorRetenSociedad.setEditable(false);
		txtValorRetenSociedad
				.setToolTipText("Verifique que el valor de la retención haya sido calculado aplicando la tarifa de Impuesto a la Renta prevista para sociedades");
		txtValorRetenSociedad.setTextLimit(13);
		txtValorRetenSociedad.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (Util.isFunctionKey(e.keyCode)) {
					e.doit = true;
				} else {
					// This field filters keys with isDecimalFloat instead of isDecimal.
					e.doit = Util.isDecimalFloat(e.character);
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
				txtValorRetenSociedad.setText(Util
						.formatBigDecimal(txtValorRetenSociedad.getText()));
			}
		});

		GridData gd_txtValorRetenSociedad = new GridData(SWT.LEFT, SWT.CENTER,
				true, false, 1, 1);
		gd_txtValorRetenSociedad.widthHint = 100;
		txtValorRetenSociedad.setLayoutData(gd_txtValorRetenSociedad);

		lblBaseAccionista = new Label(container, SWT.NONE);
		lblBaseAccionista
				.setText("Base Imponible de la Retención \r\n al Accionista:");

		txtBaseAccionista = new Text(container, SWT.BORDER);
		// Read-only from the start. The recomputation also sets it read-only each time it rewrites
		// the base.
		txtBaseAccionista.setEditable(false);
		txtBaseAccionista.setTextLimit(13);
		txtBaseAccionista.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (Util.isFunctionKey(e.keyCode)) {
					e.doit = true;
				} else {
					e.doit = Util.isDecimal(e.character);
				}

			}
		});
		txtBaseAccionista.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				txtBaseAccionista.selectAll();
			}

			@Override
			public void focusLost(FocusEvent e) {
				txtBaseAccionista.setText(Util
						.formatBigDecimal(txtBaseAccionista.getText()));
			}
		});

		GridData gd_txtBaseAccionista = new GridData(SWT.LEFT, SWT.CENTER,
				true, false, 1, 1);
		gd_txtBaseAccionista.widthHint = 100;
		txtBaseAccionista.setLayoutData(gd_txtBaseAccionista);

		Label lblValorAccion = new Label(container, SWT.NONE);
		lblValorAccion.setText("Valor de la Retención al Accionista:");

		txtValorRetenAccionista = new Text(container, SWT.BORDER);
		txtValorRetenAccionista
				.setToolTipText("Verifique que el valor de la retención aplicado se efectuó conforme el Art. 15 del RALRTI");
		txtValorRetenAccionista.setTextLimit(13);
		txtValorRetenAccionista.addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent e) {
				if (Util.isFunctionKey(e.keyCode)) {
					e.doit = true;
				} else {
					e.doit = Util.isDecimal(e.character);
				}
				// Any keystroke here marks the shareholder withholding as entered by hand. The
				// amount field's keystrokes clear that flag.
				modeloDatos.setValorRetenAccionistaCalculado(true);

			}
		});
		txtValorRetenAccionista.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				txtValorRetenAccionista.selectAll();
			}

			@Override
			public void focusLost(FocusEvent e) {
				txtValorRetenAccionista.setText(Util
						.formatBigDecimal(txtValorRetenAccionista.getText()));
			}
		});

		GridData gd_txtValorRetenAccionista = new GridData(SWT.LEFT,
				SWT.CENTER, true, false, 1, 1);
		gd_txtValorRetenAccionista.widthHint = 100;
		txtValorRetenAccionista
				.setLayoutData(gd_txtValorRetenAccionista);

		// The bindings are created before the validator is attached, so the first copy of record
		// values into the fields happens before any validation listener is registered.
		m_bindingContext = initDataBindings();

		procesarModeloDatos();
		return area;
	}

	/**
	 * Return the initial size of the dialog.
	 */
	@Override
	protected Point getInitialSize() {
		return new Point(456, 400);
	}

	protected DataBindingContext initDataBindings() {
		// Binds seven text fields to same-named bean properties of the record. Null strategies
		// mean the default two-way update on every Modify event, so each keystroke reaches the
		// record. Each property name must match a getter and setter on DetallePrestamos.
		DataBindingContext bindingContext = new DataBindingContext();
		IObservableValue observeTextTxtMontoPrestamoObserveWidget = WidgetProperties
				.text(SWT.Modify).observe(txtMontoPrestamo);
		// The record is observed as a bean, so changes made by its own setters, such as
		// calcularMontoRetencionDividendos, show up in the bound field.
		IObservableValue montoPrestamoModeloDatosObserveValue = BeanProperties
				.value("montoPrestamo").observe(modeloDatos);
		bindingContext.bindValue(observeTextTxtMontoPrestamoObserveWidget,
				montoPrestamoModeloDatosObserveValue, null, null);
		IObservableValue observeTextTxtTasaInteresObserveWidget = WidgetProperties
				.text(SWT.Modify).observe(txtTasaInteres);
		IObservableValue tasasInteresModeloDatosObserveValue = BeanProperties
				.value("tasasInteres").observe(modeloDatos);
		bindingContext.bindValue(observeTextTxtTasaInteresObserveWidget,
				tasasInteresModeloDatosObserveValue, null, null);
		IObservableValue observeTextTxtPlazoObserveWidget = WidgetProperties
				.text(SWT.Modify).observe(txtPlazo);
		IObservableValue plazoModeloDatosObserveValue = BeanProperties.value(
				"plazo").observe(modeloDatos);
		bindingContext.bindValue(observeTextTxtPlazoObserveWidget,
				plazoModeloDatosObserveValue, null, null);
		IObservableValue observeTextTxtBaseSociedadObserveWidget = WidgetProperties
				.text(SWT.Modify).observe(txtBaseSociedad);
		// The field's label calls this a tariff, but its text is bound to baseRetenSociedad. The
		// recomputation handlers rely on this binding.
		IObservableValue baseRetenSociedadModeloDatosObserveValue = BeanProperties
				.value("baseRetenSociedad").observe(modeloDatos);
		bindingContext.bindValue(observeTextTxtBaseSociedadObserveWidget,
				baseRetenSociedadModeloDatosObserveValue, null, null);
		IObservableValue observeTextTxtValorRetenSociedadObserveWidget = WidgetProperties
				.text(SWT.Modify).observe(txtValorRetenSociedad);
		IObservableValue valorRetenSociedadModeloDatosObserveValue = BeanProperties
				.value("valorRetenSociedad").observe(modeloDatos);
		bindingContext.bindValue(observeTextTxtValorRetenSociedadObserveWidget,
				valorRetenSociedadModeloDatosObserveValue, null, null);
		IObservableValue observeTextTxtBaseAccionistaObserveWidget = WidgetProperties
				.text(SWT.Modify).observe(txtBaseAccionista);
		// The handlers read this property right after writing the field, which only works because
		// the update is synchronous.
		IObservableValue baseRetenAccionistaModeloDatosObserveValue = BeanProperties
				.value("baseRetenAccionista").observe(modeloDatos);
		bindingContext.bindValue(observeTextTxtBaseAccionistaObserveWidget,
				baseRetenAccionistaModeloDatosObserveValue, null, null);
		IObservableValue observeTextTxtValorRetenAccionistaObserveWidget = WidgetProperties
				.text(SWT.Modify).observe(txtValorRetenAccionista);
		IObservableValue valorRetenAccionistaModeloDatosObserveValue = BeanProperties
				.value("valorRetenAccionista").observe(modeloDatos);
		bindingContext.bindValue(observeTextTxtValorRetenAccionistaObserveWidget,
				valorRetenAccionistaModeloDatosObserveValue, null, null);
		// Returned and kept in m_bindingContext. No binding is ever made for the loan date.
		return bindingContext;
	}
}
