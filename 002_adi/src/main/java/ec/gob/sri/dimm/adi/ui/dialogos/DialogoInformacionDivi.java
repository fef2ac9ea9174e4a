/*
 * Dialog for entering or editing one advance-dividend detail: a date picker plus five text fields
 * (amount, withholding rate, company withholding, shareholder base, shareholder withholding) bound
 * to a DetalleAnticipado model. The caller must run the constructor, inicializarModeloValores and
 * setModeloDatos before the dialog area is built, because createDialogArea reads the model and the
 * focus handlers use modeloValores. Leaving the amount or rate field recomputes the base, loads a
 * withholding table from modeloValores and recomputes the shareholder withholding. A validation
 * listener is attached once the widgets are built and removed again in close.
 */
package ec.gob.sri.dimm.adi.ui.dialogos;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.adi.modelo.obj.anticipado.DetalleAnticipado;
import ec.gob.sri.dimm.adi.modelo.obj.anticipado.DividendoAnticipado;
import ec.gob.sri.dimm.adi.modelo.obj.asistente.anticipado.valores.ModeloValoresAnticipado;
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
import org.eclipse.core.databinding.beans.BeansObservables;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.SWTObservables;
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
 * Acts both as the view of one DetalleAnticipado and as the holder of its own value model,
 * ModeloValoresAnticipado.
 */
public class DialogoInformacionDivi extends DialogoBase implements VistaModelo<DetalleAnticipado>, VistaValoresPropios {

	/**
	 * Null until createDialogArea builds the bindings, and set back to null after close disposes
	 * them.
	 */
	private DataBindingContext mbindingContext;

	private DetalleAnticipado modeloDatos;
	private ModeloValoresAnticipado modeloValores;

	private ListenerValidacionModeloDialogo listenerValModel;

	/**
	 * Gets the editing flag in the constructor, and in edit mode also a copy of the original date,
	 * amount and rate.
	 */
	private DetalleAnticipado detalleAnticipadoActual = new DetalleAnticipado();

	/**
	 * Handed to the validation context under the DET_ANTICIPADO_EXISTENTES key, so validation can
	 * compare the entry against details already present.
	 */
	private List<DetalleAnticipado> codigosExistentes;
	/**
	 * Stays empty for a new entry; in edit mode it holds the original dividend date as two-digit
	 * day, two-digit month and four-digit year with no separators.
	 */
	private String codigoActual = "";
	private boolean editando;

	/**
	 * M\u00e9todo para obtener el modelo de datos del di\u00e1logo.
	 * 
	 */
	public DetalleAnticipado getModeloDatos() {
		return this.modeloDatos;
	}

	/**
	 * Create the dialog.
	 * 
	 * @param site
	 * @param editando
	 * @param codigosExistentes
	 */
	public DialogoInformacionDivi(IWorkbenchPartSite site, List<DetalleAnticipado> codigosExistentes,
			boolean editando) {
		super(site);
		this.codigosExistentes = codigosExistentes;
		this.editando = editando;
		detalleAnticipadoActual.setEditando(editando);

	}

	/**
	 * M\u00e9todo para inicializar el modelo de valores
	 */
	public void inicializarModeloValores() {
		modeloValores = new ModeloValoresAnticipado();
		modeloValores.inicializar();
	}

	/**
	 * Asigna el modelo de datos del di\u00e1logo.
	 * 
	 */
	@Override
	public void setModeloDatos(DetalleAnticipado modeloDatos) {
		// Must run before createDialogArea, whose date picker and bindings read this model; in
		// edit mode the model needs a non-null date, since SimpleDateFormat.format fails on null.
		this.modeloDatos = modeloDatos;
		if (editando) {
			DateFormat daFor = new SimpleDateFormat("ddMMyyyy");
			codigoActual = daFor.format(modeloDatos.getFechaDividendo());
			detalleAnticipadoActual.setFechaDividendo(modeloDatos.getFechaDividendo());
			detalleAnticipadoActual.setMontoDividendo(modeloDatos.getMontoDividendo());
			detalleAnticipadoActual.setTarifaRetencion(modeloDatos.getTarifaRetencion());
			modeloDatos.setEditando(true);
			// Links the model to its owner, which must be a DividendoAnticipado or the cast throws
			// ClassCastException.
			this.modeloDatos.setDetalleActualCon((DividendoAnticipado)modeloDatos.getPropietario());
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean close() {
		// Detaches the listener added in procesarModeloDatos so later model changes no longer run
		// this dialog's validation.
		modeloDatos.removePropertyChangeListener(listenerValModel);
		// The binding context exists only if createDialogArea ran, and is disposed only once.
		if (mbindingContext != null) {
			mbindingContext.dispose();
			mbindingContext = null;
		}
		return super.close();
	}

	/**
	 * Procesa el modelo de datos con el contexto de validaci\u00f3n de las pantallas
	 *
	 */
	public void procesarModeloDatos() {
		// Puts the original date code and the list of existing details into the context, so
		// validation can tell the entry's own original date apart from dates used by other
		// details.
		ContextoValidacion ctx = new ContextoValidacion();
		ctx.agregar(InfoPantallas.DET_ANTICIPADO_ACTUAL.toString(), codigoActual);
		ctx.agregar(InfoPantallas.DET_ANTICIPADO_EXISTENTES.toString(), codigosExistentes);
		listenerValModel = new ListenerValidacionModeloDialogo(modeloDatos, ctx, this);
		modeloDatos.addPropertyChangeListener(listenerValModel);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Point getInitialSize() {
		// Fixed dialog size in pixels, width 526 and height 341.
		return new Point(526, 341);
	}

	private Text txtMontoDiviAnt;
	private Text txtValorRetenSociedad;
	private Text txtBaseAccionista;
	private Text txtValorRetenAccionista;
	private Text txtTarifaRetencion;

	/**
	 * Holds the last table loaded by a focus-lost handler; it is null until the first recompute
	 * and is replaced each time.
	 */
	private Map<String, BigDecimal> retencionDividendos = null;

	/**
	 * Crea el contenido del di\u00e1logo.
	 * 
	 * @param parent
	 * @return
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		setMessage("Ingrese los datos del dividendo anticipado");
		setTitle("Informaci\u00f3n del dividendo anticipado");
		Composite area = (Composite) super.createDialogArea(parent);

		// Two-column grid, so widgets pair up in creation order: each label sits in the left
		// column and the next input sits beside it, including pairs split across twoPart,
		// threeParts and this method.
		container_1 = new Composite(area, SWT.NONE);
		container_1.setLayout(new GridLayout(2, false));
		GridData gd_container_1 = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		gd_container_1.verticalAlignment = SWT.TOP;
		container_1.setLayoutData(gd_container_1);

		Label lblFechaDiviAnt = new Label(container_1, SWT.NONE);
		GridData gd_lblFechaDiviAnt = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblFechaDiviAnt.widthHint = 277;
		lblFechaDiviAnt.setLayoutData(gd_lblFechaDiviAnt);
		lblFechaDiviAnt.setText("Fecha de distribuci\u00f3n dividendo anticipado:");

		final CDateTime dtDiviAnticipado = new CDateTime(container_1, 32771);
		GridData gd_dtDiviAnticipado = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_dtDiviAnticipado.widthHint = 133;
		dtDiviAnticipado.setLayoutData(gd_dtDiviAnticipado);
		dtDiviAnticipado.setNullText("seleccione la fecha");
		dtDiviAnticipado.setPattern("dd/MM/yyyy");
		// Starts from the model's date; the date has no data binding, so the listener below is the
		// only way a picked date reaches the model.
		dtDiviAnticipado.setSelection(modeloDatos.getFechaDividendo());
		dtDiviAnticipado.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				modeloDatos.setFechaDividendo(dtDiviAnticipado.getSelection());
			}
		});

		Label lblMontoDiviAnt = new Label(container_1, SWT.WRAP);
		GridData gd_lblMontoDiviAnt = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblMontoDiviAnt.widthHint = 362;
		lblMontoDiviAnt.setLayoutData(gd_lblMontoDiviAnt);
		lblMontoDiviAnt.setText(
				"Monto del dividendo anticipado (Base imponible de la retenci\u00f3n Cr\u00e9dito Tributario de la Sociedad):");

		txtMontoDiviAnt = new Text(container_1, SWT.BORDER);
		// Placeholder only; the binding made in initDataBindings copies the model's montoDividendo
		// into this field when it is created.
		txtMontoDiviAnt.setText("0.00");
		txtMontoDiviAnt.setTextLimit(13);
		txtMontoDiviAnt.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Navigation and function keys always pass; any other key is dropped unless
				// Util.isDecimal accepts its character.
				if (Util.isFunctionKey(e.keyCode)) {
					e.doit = true;
				} else {
					e.doit = Util.isDecimal(e.character);
				}
				// Typing the amount clears the flag that typing in the shareholder withholding
				// field sets to true.
				modeloDatos.setValorRetenAccionistaCalculado(false);
			}
		});
		txtMontoDiviAnt.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				txtMontoDiviAnt.selectAll();
			}

			@Override
			public void focusLost(FocusEvent e) {
				// Formatting the text fires Modify, so the binding stores the formatted amount in
				// the model before the derived values below read it.
				txtMontoDiviAnt.setText(Util.formatBigDecimal(txtMontoDiviAnt.getText()));
				// Takes the rate from the owner's beneficiary type, replacing any rate the user
				// typed.
				String tarifaRetencion = modeloDatos
						.obtenerTarifaRetencion(((DividendoAnticipado) modeloDatos.getPropietario()).getTipoBeneficiario());
				txtTarifaRetencion.setText(tarifaRetencion);

				// Setting the base text updates baseImpRetAccion through its binding, and the
				// table lookup below reads that property, so this step must come first.
				txtBaseAccionista.setText(Util.formatBigDecimal(modeloDatos.calcularBaseAccionista()));
				txtBaseAccionista.setEditable(false);

				// A null or empty company withholding is shown as an empty field.
				String valorRetencion = StringUtil.isNullOrEmpty(modeloDatos.getValorRetCT()) ? "" : modeloDatos.getValorRetCT();

				txtValorRetenSociedad.setText(valorRetencion);

				Date fechaPrestamo = modeloDatos.getFechaDividendo();

				// The withholding table depends on both the shareholder base and the dividend
				// date.
				retencionDividendos = modeloValores.cargarRetencionesDividendo(Util.getBigDecimal(modeloDatos.getBaseImpRetAccion()),
						fechaPrestamo);
				modeloDatos.calcularMontoRetencionDividendos(retencionDividendos);

				// Its binding writes the computed text back to valorRetAccion.
				txtValorRetenAccionista.setText(modeloDatos.getValorRetAccion());
			}
		});

		GridData gd_txtMontoDiviAnt = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtMontoDiviAnt.widthHint = 100;
		txtMontoDiviAnt.setLayoutData(gd_txtMontoDiviAnt);
		// These two helpers fill the rows between the amount row and the shareholder withholding
		// field created next.
		twoPart(area, container_1);
		threeParts(area, container_1);

		// Pairs with the label created at the end of threeParts; it is the only derived field the
		// user can edit.
		txtValorRetenAccionista = new Text(container_1, SWT.BORDER);
		txtValorRetenAccionista.setToolTipText(
				"Verifique que el valor de la retenci\u00f3n aplicado se efectu\u00f3 conforme el Art. 15 del RALRTI");
		txtValorRetenAccionista.setTextLimit(13);
		txtValorRetenAccionista.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (Util.isFunctionKey(e.keyCode)) {
					e.doit = true;
				} else {
					e.doit = Util.isDecimal(e.character);
				}
				// Marks the shareholder withholding as typed by the user.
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
				txtValorRetenAccionista.setText(Util.formatBigDecimal(txtValorRetenAccionista.getText()));
			}
		});

		GridData gd_txtValorRetenAccionista = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtValorRetenAccionista.widthHint = 100;
		txtValorRetenAccionista.setLayoutData(gd_txtValorRetenAccionista);

		// Must run after every bound text field exists, because initDataBindings observes them.
		mbindingContext = initDataBindings();

		// Validation is attached last, after bindings have copied the model values into the
		// widgets.
		procesarModeloDatos();

		return area;
	}

	/**
	 * Adds the rate row, the company withholding row, and the label of the base row whose field
	 * threeParts creates; callers pass container_1 as the container, so all widgets share one
	 * grid.
	 */
	protected void twoPart(Composite area, Composite container) {

		Label label = new Label(container_1, SWT.NONE);
		label.setText("Tarifa de retenci\u00f3n dividendos anticipados:");

		txtTarifaRetencion = new Text(container_1, SWT.BORDER);
		txtTarifaRetencion.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				txtTarifaRetencion.selectAll();
				// The rate state flag is true only while this field has focus.
				modeloDatos.setEstadoTarifa(true);
			}

			@Override
			public void focusLost(FocusEvent e) {
				// Same recompute as leaving the amount field, except the rate is not reset from
				// the beneficiary type, so a typed rate is kept.
				txtTarifaRetencion.setText(Util.formatBigDecimal(txtTarifaRetencion.getText()));
				modeloDatos.setEstadoTarifa(false);

				txtBaseAccionista.setText(Util.formatBigDecimal(modeloDatos.calcularBaseAccionista()));
				txtBaseAccionista.setEditable(false);

				String valorRetencion = StringUtil.isNullOrEmpty(modeloDatos.getValorRetCT()) ? "" : modeloDatos.getValorRetCT();

				txtValorRetenSociedad.setText(valorRetencion);

				Date fechaPrestamo = modeloDatos.getFechaDividendo();

				retencionDividendos = modeloValores.cargarRetencionesDividendo(Util.getBigDecimal(modeloDatos.getBaseImpRetAccion()),
						fechaPrestamo);
				modeloDatos.calcularMontoRetencionDividendos(retencionDividendos);

				txtValorRetenAccionista.setText(modeloDatos.getValorRetAccion());
			}
		});
		txtTarifaRetencion.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (Util.isFunctionKey(e.keyCode)) {
					e.doit = true;
				} else {
					e.doit = Util.isDecimal(e.character);
				}
			}
		});
		txtTarifaRetencion.setTextLimit(13);
		GridData gd_txtTarifaRetencion = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtTarifaRetencion.widthHint = 100;
		txtTarifaRetencion.setLayoutData(gd_txtTarifaRetencion);

		Label lblValorRetSoc = new Label(container, SWT.WRAP);
		GridData gd_lblValorRetSoc = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblValorRetSoc.widthHint = 342;
		lblValorRetSoc.setLayoutData(gd_lblValorRetSoc);
		lblValorRetSoc.setText("Valor de la retenci\u00f3n Cr\u00e9dito Tributario de la Sociedad:");

		txtValorRetenSociedad = new Text(container_1, SWT.BORDER);
		// Read-only and filled by the focus-lost handlers; its key filter uses isDecimalFloat
		// instead of isDecimal.
		txtValorRetenSociedad.setEditable(false);
		txtValorRetenSociedad.setToolTipText(
				"Verifique que el valor de la retenci\u00f3n haya sido efectuado aplicando la tarifa de Impuesto a la Renta prevista para sociedades");
		txtValorRetenSociedad.setTextLimit(13);
		txtValorRetenSociedad.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (Util.isFunctionKey(e.keyCode)) {
					e.doit = true;
				} else {
					// Characters that Util.isDecimalFloat rejects are dropped.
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
				// Formats the text when focus leaves, and the binding writes it back to
				// valorRetCT.
				txtValorRetenSociedad.setText(Util.formatBigDecimal(txtValorRetenSociedad.getText()));
			}
		});

		GridData gd_txtValorRetenSociedad = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtValorRetenSociedad.widthHint = 100;
		txtValorRetenSociedad.setLayoutData(gd_txtValorRetenSociedad);

		Label lblBaseImpAccion = new Label(container, SWT.NONE);
		GridData gd_lblBaseImpAccion = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblBaseImpAccion.widthHint = 277;
		lblBaseImpAccion.setLayoutData(gd_lblBaseImpAccion);
		lblBaseImpAccion.setText("Base imponible de la retenci\u00f3n al accionista:");

	}

	/**
	 * Adds the read-only base field next to the label from twoPart, then the label of the
	 * shareholder withholding row.
	 */
	protected void threeParts(Composite area, Composite container) {
		txtBaseAccionista = new Text(container_1, SWT.BORDER);
		txtBaseAccionista.setEditable(false);
		txtBaseAccionista.setTextLimit(13);
		GridData gd_txtBaseAccionista = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtBaseAccionista.widthHint = 100;
		txtBaseAccionista.setLayoutData(gd_txtBaseAccionista);

		Label lblValorRetAccion = new Label(container, SWT.NONE);
		GridData gd_lblValorRetAccion = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblValorRetAccion.widthHint = 277;
		lblValorRetAccion.setLayoutData(gd_lblValorRetAccion);
		lblValorRetAccion.setText("Valor de la retenci\u00f3n al accionista:");

	}

	/**
	 * The single two-column grid shared by createDialogArea, twoPart and threeParts.
	 */
	private Composite container_1;

	/**
	 * Devuelve el modelo de datos con el que se abre el di\u00e1logo. El valor es modificado en el caso de que se
	 * produzca cambios en el modelo devuelto por el usuario.
	 * 
	 */
	public DetalleAnticipado getRetornaModelo() {
		// Returns the same object as getModeloDatos, which holds any changes the bindings and
		// handlers made.
		return modeloDatos;
	}

	/**
	 * Builds five two-way bindings with default strategies, each on SWT.Modify, so every keystroke
	 * or setText updates the model property and model changes refresh the text. The rate binding
	 * uses the older SWTObservables and BeansObservables factories for the same effect, and each
	 * property name must match a bean property of DetalleAnticipado.
	 */
	protected DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();
		IObservableValue observeTextTxtMontoDiviAntObserveWidget = WidgetProperties.text(SWT.Modify)
				.observe(txtMontoDiviAnt);
		IObservableValue montoDividendoModeloDatosObserveValue = BeanProperties.value("montoDividendo")
				.observe(modeloDatos);
		bindingContext.bindValue(observeTextTxtMontoDiviAntObserveWidget, montoDividendoModeloDatosObserveValue, null,
				null);
		IObservableValue observeTextTxtValorRetSocObserveWidget = WidgetProperties.text(SWT.Modify)
				.observe(txtValorRetenSociedad);
		IObservableValue valorRetCTModeloDatosObserveValue = BeanProperties.value("valorRetCT").observe(modeloDatos);
		bindingContext.bindValue(observeTextTxtValorRetSocObserveWidget, valorRetCTModeloDatosObserveValue, null, null);
		IObservableValue observeTextTxtBaseImpAccionObserveWidget = WidgetProperties.text(SWT.Modify)
				.observe(txtBaseAccionista);
		IObservableValue baseImpRetAccionModeloDatosObserveValue = BeanProperties.value("baseImpRetAccion")
				.observe(modeloDatos);
		bindingContext.bindValue(observeTextTxtBaseImpAccionObserveWidget, baseImpRetAccionModeloDatosObserveValue,
				null, null);
		IObservableValue observeTextTxtValorRetAccionObserveWidget = WidgetProperties.text(SWT.Modify)
				.observe(txtValorRetenAccionista);
		IObservableValue valorRetAccionModeloDatosObserveValue = BeanProperties.value("valorRetAccion")
				.observe(modeloDatos);
		bindingContext.bindValue(observeTextTxtValorRetAccionObserveWidget, valorRetAccionModeloDatosObserveValue, null,
				null);
		IObservableValue txtTarifaRetencionObserveTextObserveWidget = SWTObservables.observeText(txtTarifaRetencion,
				SWT.Modify);
		IObservableValue modeloDatosTarifaRetencionObserveValue = BeansObservables.observeValue(modeloDatos,
				"tarifaRetencion");
		bindingContext.bindValue(txtTarifaRetencionObserveTextObserveWidget, modeloDatosTarifaRetencionObserveValue,
				null, null);
		return bindingContext;
	}
}
