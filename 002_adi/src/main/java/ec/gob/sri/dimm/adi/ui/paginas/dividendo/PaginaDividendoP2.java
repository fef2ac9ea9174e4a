/*
 * Wizard page that captures one dividend distribution detail (a DetalleDividendoP2) for a
 * Dividendo reached through a ContenedorDetalle, binding SWT text fields and combo viewers to that
 * model with JFace data binding. Choice lists come from a ModeloValoresDistribucion. The selected
 * dividend type, origin choice and beneficiary type decide which fields are enabled and which
 * amounts are forced to "0.00". Focus-lost handlers reformat amounts, recompute the income total
 * through the model's sumaIngGravados and, once an accounting date exists, load retention values
 * and let the model compute the retention amount. Callers must run setModeloDatos, then
 * setModeloMaster, then inicializarModeloValores, before createControl builds, binds and restores
 * the widgets.
 */
package ec.gob.sri.dimm.adi.ui.paginas.dividendo;

import ec.gob.sri.dimm.adi.modelo.obj.DividendoMaster;
import ec.gob.sri.dimm.adi.modelo.obj.asistente.dividendo.valores.ModeloValoresDistribucion;
import ec.gob.sri.dimm.adi.modelo.obj.dividendo.ContenedorDetalle;
import ec.gob.sri.dimm.adi.modelo.obj.dividendo.DetalleDividendoP2;
import ec.gob.sri.dimm.adi.modelo.obj.dividendo.Dividendo;
import ec.gob.sri.dimm.adi.modelo.util.InfoPantallas;
import ec.gob.sri.dimm.adi.modelo.util.Util;
import ec.gob.sri.dimm.adi.modelo.util.Validador;
import ec.gob.sri.dimm.api.colecciones.ElementoNombreValor;
import ec.gob.sri.dimm.api.modelo.validacion.ContextoValidacion;
import ec.gob.sri.dimm.api.modelo.validacion.ListenerValidacionModeloPaginaAsistente;
import ec.gob.sri.dimm.api.ui.VistaModelo;
import ec.gob.sri.dimm.api.ui.VistaValoresPropios;
import ec.gob.sri.dimm.api.ui.asistentes.PaginaAsistente;
import ec.gob.sri.dimm.api.ui.util.controles.AyudanteViewer;
import ec.gob.sri.dimm.api.ui.util.eventos.AyudanteSelectionChangedEvent;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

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
import org.eclipse.nebula.widgets.cdatetime.CDateTime;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Implements VistaModelo for DetalleDividendoP2 so the model is injected through setModeloDatos.
 * The page keeps that model, the owning container and the choice lists as shared state that every
 * listener below reads and writes.
 */
public class PaginaDividendoP2 extends PaginaAsistente
		implements VistaModelo<DetalleDividendoP2>, VistaValoresPropios {
	/**
	 * Context returned by initDataBindings; it holds every widget-to-model binding created for
	 * this page.
	 */
	private DataBindingContext m_bindingContext;
	private Text txtAnoUtlidades;
	private Text txtDivAgra;
	private Text txtIdenfPrim;
	private Text txtAnPagSo;
	private Text txtPagGrav;
	private Combo cmbMasSo;
	private ComboViewer cvMasSoc;
	private Text txtIngDivi;
	private Text txtReten;

	private Combo cmbIdIdenti;
	private ComboViewer cvIdPrim;
	private Text txtValorArt;
	private Label lblDivExt;
	private Label lblDiviGrava;
	private Label lblMasDeUna;
	private Label lblIdentifPrimaria;
	private Label lblNIdentifPrimaria;
	private Label lblAntPagado;

	private Label lblAntPagadoGravado;

	private Label lblIngPorDivid;

	private Label lblRetencinUsd;
	private Label lblValor;

	private Label lblTarifDivi;
	private Text txtTarifDivi;
	private Combo cmbTipoDiv;
	private ComboViewer cvTipoDiv;

	private String respaldoTipoDiv;

	private Text txtMontoRetencion;
	private Label lblMontoRetencion;

	/**
	 * Master record given to setModeloMaster; inicializarModeloValores passes it to
	 * cargarTiposDividendos, so it must be set before that call.
	 */
	private DividendoMaster modeloMaster;
	/**
	 * Source of the combo lists, the code lookups and the retention values; null until
	 * inicializarModeloValores runs.
	 */
	private ModeloValoresDistribucion modeloValores;
	/**
	 * Detail edited by this page; the bindings, selection listeners and focus handlers all write
	 * into it.
	 */
	private DetalleDividendoP2 modeloDatos;

	private Dividendo dividendoSelecc;

	/**
	 * Validation context shared with the wizard; procesarModeloDatos publishes the current and
	 * existing details into it.
	 */
	private ContextoValidacion ctx;

	/**
	 * Beneficiary identification type of the owning dividend, copied in the constructor and
	 * written to the model as respaldoTipoid on each dividend-type selection.
	 */
	private String dato1;

	/**
	 * Fiscal regime of the owning dividend; stays null when the owner has none.
	 */
	private String dato2;

	/**
	 * Whether the page edits an existing detail; pushed to the container in the constructor and to
	 * the model in setModeloDatos.
	 */
	private boolean editando;
	private DetalleDividendoP2 detalleActual = new DetalleDividendoP2();

	/**
	 * Container whose owner is the Dividendo being detailed; procesarModeloDatos stores the edited
	 * model back into it.
	 */
	private ContenedorDetalle detalleActualCon;

	/**
	 * Details already recorded on the owning dividend, published to the validation context next to
	 * the current one.
	 */
	private List<ContenedorDetalle> detallesExistentes;

	/**
	 * Replaces only the owner reference; dato1, dato2 and detallesExistentes keep the values read
	 * in the constructor.
	 */
	public void setDividendoSelecc(Dividendo dividendoSelecc) {
		this.dividendoSelecc = dividendoSelecc;
	}

	Validador validador = new Validador();
	/**
	 * Retention values last loaded by calculoMontoRetencion; stays null until an accounting date
	 * has been chosen.
	 */
	private Map<String, BigDecimal> retencionDividendos = null;
	private Label lblFechaDePago;
	private Label lblFechaPag;
	private CDateTime dFechaContable;
	private CDateTime dFechaPago;

	/**
	 * The container's owner must be a Dividendo, or the cast throws ClassCastException.
	 * Beneficiary type, fiscal regime and existing details are read from the owner once here.
	 */
	public PaginaDividendoP2(boolean editando, ContenedorDetalle contenedorSelec, ContextoValidacion ctx) {
		super(PaginaDividendoP2.class.getName(), "Detalle Exportación", "Especifique la información correspondiente");
		setDescription("Distribución de Dividendos");
		setTitle("DIVIDENDOS");

		Dividendo dividendoSelec = (Dividendo) contenedorSelec.getPropietario();
		this.detalleActualCon = contenedorSelec;
		this.editando = editando;

		this.dividendoSelecc = dividendoSelec;
		this.dato1 = dividendoSelec.getTipoIdBenef();
		// The fiscal regime is optional on the owner, so dato2 is left null when it is absent.
		if (dividendoSelecc.getRegFiscal() != null) {
			this.dato2 = dividendoSelec.getRegFiscal();
		}
		this.detallesExistentes = dividendoSelec.getDetalleDividendo();
		this.ctx = ctx;
		detalleActualCon.setEditando(editando);
	}

	/**
	 * Stores the model to edit; when the page was opened for editing, the model is flagged as
	 * editing too, matching the flag set on the container in the constructor.
	 */
	@Override
	public void setModeloDatos(DetalleDividendoP2 modeloDatos) {
		this.modeloDatos = modeloDatos;
		if (editando) {
			modeloDatos.setEditando(true);
		}
	}

	/**
	 * Builds a fresh choice-list source by calling cargTiMasSOc, cargarTiposIdentif with code
	 * "02", cargarTiposDividendos for the owning dividend and master, and cargaGeneraDividen. It
	 * reads modeloMaster, so setModeloMaster must come first, and initDataBindings later observes
	 * the lists it fills.
	 */
	public void inicializarModeloValores() {

		modeloValores = new ModeloValoresDistribucion();
		modeloValores.inicializar();
		modeloValores.cargTiMasSOc();
		modeloValores.cargarTiposIdentif("02");
		// The dividend-type list depends on both the owning dividend and the master record.
		modeloValores.cargarTiposDividendos((Dividendo) detalleActualCon.getPropietario(), modeloMaster);
		modeloValores.cargaGeneraDividen();

	}

	public DividendoMaster getModeloMaster() {
		return modeloMaster;
	}

	/**
	 * Also links the master and the container into the model, so setModeloDatos must already have
	 * been called or this throws NullPointerException.
	 */
	public void setModeloMaster(DividendoMaster modeloMaster) {
		this.modeloMaster = modeloMaster;
		modeloDatos.setModeloMaster(modeloMaster);
		modeloDatos.setDetalleActualCon(detalleActualCon);
	}

	/**
	 * Applies the stored model to the freshly built widgets: the payment date follows the
	 * beneficiary type, then the saved dividend type, origin and identification type are
	 * reselected in their combos and the dependent sections enabled. It needs the widgets and both
	 * models, which is why createControl calls it last.
	 */
	public void procesarModeloDatos() {
		String tipoBeneficiario = ((Dividendo) detalleActualCon.getPropietario()).getTipoIdBenef();
		// Only beneficiary type "01" may enter a payment date; any other type clears the widget
		// and the model's payment date. The owner's beneficiary type must not be null, since
		// equals is called on it.
		if (tipoBeneficiario.equals("01")) {
			this.dFechaPago.setEnabled(true);
			modeloDatos.setEstadoFechaPago(true);
		} else {
			// Clearing the selection and reapplying placeholder and pattern leaves the disabled
			// widget showing the prompt instead of an old date.
			this.dFechaPago.setSelection(null);
			this.dFechaPago.setNullText("seleccione la fecha");
			this.dFechaPago.setPattern("dd/MM/yyyy");
			this.dFechaPago.setEnabled(false);
			modeloDatos.setFechaPago(null);
		}

		// Type "06" locks the retention amount and the tax-credit value; habilitarSeccioncvTipoDiv
		// repeats this check after it may have re-enabled txtValorArt.
		if (tipoBeneficiario.equals("06")) {
			this.txtMontoRetencion.setEnabled(false);
			this.txtValorArt.setEnabled(false);
		}

		String codTipoDividendo = modeloDatos.getTipoDividendo();
		ElementoNombreValor<String> TipoDividendo = modeloValores.obtenerTipoDividen(codTipoDividendo);
		// The section is applied explicitly from the looked-up element; if the lookup yields null,
		// habilitarSeccioncvTipoDiv does nothing and the controls keep their state.
		AyudanteViewer.seleccionarElemento(cvTipoDiv, TipoDividendo);
		this.habilitarSeccioncvTipoDiv(TipoDividendo);

		String codGeneraDividendos = modeloDatos.getDiviDistSoc();
		ElementoNombreValor<String> masSoc = modeloValores.obtenerTipoGenerDiv(codGeneraDividendos);
		AyudanteViewer.seleccionarElemento(cvMasSoc, masSoc);
		this.habilitarSeccionMasSoc(masSoc);
		// Reloads the identification types for code "02" after habilitarSeccionMasSoc loaded them
		// for the stored origin, so the lookup below runs against the "02" list.
		modeloValores.cargarTiposIdentif("02");
		String codTipo = modeloDatos.getTipIdentifDist();
		ElementoNombreValor<String> idTipo = modeloValores.obtenerTipoR(codTipo);
		AyudanteViewer.seleccionarElemento(cvIdPrim, idTipo);

		// Hands the model back to the container before the container is published to the
		// validation context.
		detalleActualCon.setDetalleDividendoP2(modeloDatos);

		// The same container is registered under both DETALLE_DISTRIBUIDO_ACT and
		// DETALLE_DISTRIBUIDO_ACTUAL, so a lookup by either key finds it.
		ctx.agregar(InfoPantallas.DETALLE_DISTRIBUIDO_ACT.toString(), detalleActualCon);
		ctx.agregar(InfoPantallas.DETALLE_DISTRIBUIDO_ACTUAL.toString(), detalleActualCon);

		ctx.agregar(InfoPantallas.DETALLE_DISTRIBUIDO_EXISTENTE.toString(), detallesExistentes);
		// The listener is attached last, so the model changes made above while restoring
		// selections do not reach it; only later edits do.
		ListenerValidacionModeloPaginaAsistente listener = new ListenerValidacionModeloPaginaAsistente(modeloDatos, ctx,
				this);
		modeloDatos.addPropertyChangeListener(listener);

	}

	/**
	 * Applies a dividend type choice. Codes "01", "02", "03", "04", "10" and "12" enable the
	 * tariff and retention percentage; any other code disables both and sets them to "0.00" in the
	 * model. The code and label are then stored and the tax-paid section adjusted. A null element
	 * changes nothing.
	 */
	private void habilitarSeccioncvTipoDiv(ElementoNombreValor<String> idIdent) {

		if (idIdent != null) {

			if (!"01".equals(idIdent.getValor()) && !"02".equals(idIdent.getValor())
					&& !"03".equals(idIdent.getValor()) && !"04".equals(idIdent.getValor())
					&& !"10".equals(idIdent.getValor()) && !"12".equals(idIdent.getValor())) {
				this.txtTarifDivi.setEnabled(false);
				modeloDatos.setTarifDivi("0.00");

				this.txtReten.setEnabled(false);
				modeloDatos.setRetencion("0.00");

			} else {
				this.txtTarifDivi.setEnabled(true);
				this.txtReten.setEnabled(true);

			}

			modeloDatos.setTipoDividendo((String) idIdent.getValor());
			modeloDatos.setDesTipoDividendo(idIdent.getNombre());
			this.respaldoTipoDiv = (String) idIdent.getValor();
			habilitarSeccionImpuestoPagadoPorTipoDividendo((String) idIdent.getValor());
			// Only code "11" disables the tax-credit value here; the beneficiary check below can
			// still disable it for type "06".
			if ("11".equals(idIdent.getValor())) {
				this.txtValorArt.setEnabled(false);
			} else {
				this.txtValorArt.setEnabled(true);
			}

			// Checked last so beneficiary type "06" overrides the enabling done just above.
			String tipoBeneficiario = ((Dividendo) detalleActualCon.getPropietario()).getTipoIdBenef();
			if (tipoBeneficiario.equals("06")) {
				this.txtMontoRetencion.setEnabled(false);
				this.txtValorArt.setEnabled(false);
			}
		}
	}

	/**
	 * Applies the origin choice: stores code and label, reloads the identification types for that
	 * code and refreshes cvIdPrim. Code "02" enables the first-company identification; any other
	 * code disables it, zeroes the first-company tax, recomputes the total and clears the stored
	 * identification type and number. Null does nothing.
	 */
	private void habilitarSeccionMasSoc(ElementoNombreValor<String> masSoc) {
		if (masSoc != null) {
			modeloDatos.setDiviDistSoc((String) masSoc.getValor());
			modeloDatos.setDesDivSoc(masSoc.getNombre());
			modeloValores.cargarTiposIdentif((String) masSoc.getValor());
			cvIdPrim.refresh();
			if (((String) masSoc.getValor()).equals("02")) {

				this.cmbIdIdenti.setEnabled(true);
				this.txtIdenfPrim.setEnabled(true);

				// The first-company tax fields open only when the dividend type is also one of the
				// six codes listed in habilitarSeccioncvTipoDiv; otherwise their enabled state is
				// left as it was.
				if ("01".equals(modeloDatos.getTipoDividendo()) || "02".equals(modeloDatos.getTipoDividendo())
						|| "03".equals(modeloDatos.getTipoDividendo()) || "04".equals(modeloDatos.getTipoDividendo())
						|| "10".equals(modeloDatos.getTipoDividendo()) || "12".equals(modeloDatos.getTipoDividendo())) {
					this.txtAnPagSo.setEnabled(true);
					this.txtPagGrav.setEnabled(true);
					modeloDatos.setAuxImpuestos(true);
				}

			} else {
				this.cmbIdIdenti.setEnabled(false);
				this.txtIdenfPrim.setEnabled(false);
				this.txtAnPagSo.setEnabled(false);
				// setText fires Modify, so the binding writes "0.00" to impPatribDist, and sumar
				// then rebuilds the income total without the cleared amount.
				this.txtAnPagSo.setText("0.00");
				sumar();
				modeloDatos.setAuxImpuestos(false);
				modeloDatos.setNumIdentifDist(null);
				modeloDatos.setTipIdentifDist(null);
			}
		}

	}

	/**
	 * Enables the tax-paid fields by dividend type. For codes outside "01", "02", "03", "04", "10"
	 * and "12" (including null), both tax fields and the income field are disabled and both tax
	 * amounts become "0.00" in model and widgets. Example: type "10" with origin "01" enables
	 * txtPagGrav but leaves txtAnPagSo disabled.
	 */
	private void habilitarSeccionImpuestoPagadoPorTipoDividendo(String idIdent) {

		if (!"01".equals(idIdent) && !"02".equals(idIdent) && !"03".equals(idIdent) && !"04".equals(idIdent)
				&& !"10".equals(idIdent) && !"12".equals(idIdent)) {

			this.txtPagGrav.setEnabled(false);
			this.txtIngDivi.setEnabled(false);
			this.txtAnPagSo.setEnabled(false);
			modeloDatos.setImpPatribDist("0.00");
			modeloDatos.setImpPagGrav("0.00");
			this.txtPagGrav.setText("0.00");
			this.txtAnPagSo.setText("0.00");
			modeloDatos.setAuxImpuestos(false);
		} else {
			this.txtPagGrav.setEnabled(true);
			this.txtIngDivi.setEnabled(true);
			// txtAnPagSo and auxImpuestos follow the origin stored in the model: only "02" opens
			// the first-company tax.
			boolean primeraSociedad = "02".equals(modeloDatos.getDiviDistSoc());
			this.txtAnPagSo.setEnabled(primeraSociedad);
			modeloDatos.setAuxImpuestos(primeraSociedad);
		}

	}

	/**
	 * Loads retention values for the current text of txtIngDivi and the accounting date, caches
	 * them in retencionDividendos and passes them to the model. With no date it does nothing.
	 * txtIngDivi must already hold the updated total, which is why callers run sumar or set the
	 * income before calling it.
	 */
	private void calculoMontoRetencion() {

		Date fechaContable = modeloDatos.getFechaContable();
		if (fechaContable != null) {
			retencionDividendos = modeloValores.cargarRetencionesDividendo(Util.getBigDecimal(txtIngDivi.getText()),
					fechaContable);
			modeloDatos.calcularMontoRetencionDividendos(retencionDividendos);
		}

	}

	/**
	 * Create contents of the wizard.
	 * 
	 * @param parent
	 */
	@Override
	public void createControl(Composite parent) {
		// Builds a two-column form of one label and one input per row, in the order shown. Each
		// amount field accepts only function keys and characters Util.isDecimal accepts, selects
		// its text on focus and reformats on focus loss. modeloDatos and modeloValores must
		// already be set, because the bindings and procesarModeloDatos at the end use both.
		Composite container = new Composite(parent, SWT.NULL);
		setControl(container);
		GridLayout gl_container = new GridLayout(2, false);
		gl_container.verticalSpacing = 6;
		container.setLayout(gl_container);

		Label lblAnioGenracion = new Label(container, SWT.NONE);
		GridData gd_lblAnioGenracion = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblAnioGenracion.heightHint = 15;
		gd_lblAnioGenracion.horizontalIndent = 3;
		gd_lblAnioGenracion.widthHint = 405;
		lblAnioGenracion.setLayoutData(gd_lblAnioGenracion);
		lblAnioGenracion.setText("Año en que se generaron las utilidades atribuibles al dividendo distribuido:");

		txtAnoUtlidades = new Text(container, SWT.BORDER);
		// Clears doit for any key that is neither a function key nor accepted by Util.isDecimal;
		// the same filter is repeated on every numeric field below.
		txtAnoUtlidades.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (Util.isFunctionKey(e.keyCode)) {
					e.doit = true;
				} else {
					e.doit = Util.isDecimal(e.character);
				}

			}
		});

		txtAnoUtlidades.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				txtAnoUtlidades.selectAll();

			}
		});

		txtAnoUtlidades.setTextLimit(13);
		GridData gd_txtAnoUtlidades = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtAnoUtlidades.widthHint = 100;
		txtAnoUtlidades.setLayoutData(gd_txtAnoUtlidades);

		lblDivExt = new Label(container, SWT.NONE);
		lblDivExt.setText("Tipo de dividendo, beneficio o utilidad  distribuido:");

		cvTipoDiv = new ComboViewer(container, SWT.READ_ONLY);
		cmbTipoDiv = cvTipoDiv.getCombo();
		// On each dividend type change the owner's beneficiary type and fiscal regime are copied
		// into the model, the dependent sections are updated, and the model recomputes the taxed
		// income.
		cvTipoDiv.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				modeloDatos.setRespaldoTipoid(dato1);
				modeloDatos.setRespaldoRegFiscal(dato2);

				ElementoNombreValor<String> idIdent = (ElementoNombreValor<String>) (AyudanteSelectionChangedEvent
						.obtenerValorSeleccionado(event));
				habilitarSeccioncvTipoDiv(idIdent);

				modeloDatos.calculoIngGravados();
			}
		});

		GridData gd_cmbTipoDiv = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_cmbTipoDiv.widthHint = 460;
		cmbTipoDiv.setLayoutData(gd_cmbTipoDiv);

		lblFechaDePago = new Label(container, SWT.NONE);
		lblFechaDePago.setText("Fecha registro contable de distribución del dividendo:");

		dFechaContable = new CDateTime(container, 32771);

		GridData gd_dFechaContable = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_dFechaContable.widthHint = 151;
		dFechaContable.setLayoutData(gd_dFechaContable);
		dFechaContable.setSelection(null);
		dFechaContable.setNullText("seleccione la fecha");
		dFechaContable.setPattern("dd/MM/yyyy");
		// The widget starts empty with a placeholder, then shows the model's stored date, which
		// may be null for a new detail.
		dFechaContable.setSelection(modeloDatos.getFechaContable());
		dFechaContable.setEditable(true);
		// Choosing an accounting date writes it to the model and triggers the retention
		// calculation, which runs only once a date exists.
		dFechaContable.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent evento) {
				modeloDatos.setFechaContable(dFechaContable.getSelection());
				calculoMontoRetencion();
			}
		});

		lblFechaPag = new Label(container, SWT.NONE);
		lblFechaPag.setText("Fecha de pago del dividendo:");

		dFechaPago = new CDateTime(container, 32771);

		GridData gd_dFechaPago = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_dFechaPago.widthHint = 150;
		dFechaPago.setLayoutData(gd_dFechaPago);
		dFechaPago.setSelection(null);
		dFechaPago.setNullText("seleccione la fecha");
		dFechaPago.setPattern("dd/MM/yyyy");
		dFechaPago.setSelection(modeloDatos.getFechaPago());
		// Disabled until procesarModeloDatos enables it for beneficiary type "01".
		this.dFechaPago.setEnabled(false);

		// The payment date has no binding in initDataBindings; this listener is the only path from
		// the widget to the model.
		dFechaPago.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent evento) {
				modeloDatos.setFechaPago(dFechaPago.getSelection());

			}
		});

		lblDiviGrava = new Label(container, SWT.NONE);
		lblDiviGrava.setText("Monto del dividendo distribuido:");

		txtDivAgra = new Text(container, SWT.BORDER);
		txtDivAgra.setText("0.00");
		txtDivAgra.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (Util.isFunctionKey(e.keyCode)) {
					e.doit = true;
				} else {
					e.doit = Util.isDecimal(e.character);
				}

			}
		});

		txtDivAgra.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(final FocusEvent evento) {
				txtDivAgra.selectAll();
				// Selects the whole text so the next key press replaces the amount instead of
				// appending to it.
				txtDivAgra.setSelection(0, txtDivAgra.getText().length());

			}

			/**
			 * @see org.eclipse.swt.events.FocusListener#focusLost(org.eclipse.swt.events.FocusEvent)
			 * @param evento
			 */

			@Override
			public void focusLost(final FocusEvent evento) {

				// Normalizes the typed amount, then rebuilds the income total and the retention
				// amount, in that order so the retention uses the new total.
				txtDivAgra.setText(Util.formatBigDecimal(txtDivAgra.getText()));
				sumar();
				calculoMontoRetencion();

			}
		});

		txtDivAgra.setTextLimit(13);
		GridData gd_txtDivAgra = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtDivAgra.widthHint = 100;
		txtDivAgra.setLayoutData(gd_txtDivAgra);

		lblTarifDivi = new Label(container, SWT.NONE);
		lblTarifDivi.setText("Tarifa  de Impuesto a la renta  aplicada a las utilidades que generaron el dividendo:");

		txtTarifDivi = new Text(container, SWT.BORDER);
		// Starts disabled; habilitarSeccioncvTipoDiv enables it for the six listed dividend types.
		txtTarifDivi.setEnabled(false);
		txtTarifDivi.setTextLimit(13);
		txtTarifDivi.setText("0.00");
		txtTarifDivi.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(final KeyEvent e) {
				if (Util.isFunctionKey(e.keyCode)) {
					e.doit = true;
				} else {
					e.doit = Util.isDecimal(e.character);
				}

			}
		});

		txtTarifDivi.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(final FocusEvent evento) {
				txtTarifDivi.selectAll();
				txtTarifDivi.setSelection(0, txtTarifDivi.getText().length());
			}

			/**
			 * @see org.eclipse.swt.events.FocusListener#focusLost(org.eclipse.swt.events.FocusEvent)
			 * @param evento
			 */
			@Override
			public void focusLost(final FocusEvent evento) {
				// Only reformats; the tariff takes no part in the sums or the retention call made
				// by this page.
				txtTarifDivi.setText(Util.formatBigDecimal(txtTarifDivi.getText()));
			}
		});
		GridData gd_txtTarifDivi = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtTarifDivi.widthHint = 100;
		txtTarifDivi.setLayoutData(gd_txtTarifDivi);

		lblMasDeUna = new Label(container, SWT.WRAP);
		GridData gd_lblMasDeUna = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblMasDeUna.widthHint = 442;
		lblMasDeUna.setLayoutData(gd_lblMasDeUna);
		lblMasDeUna.setText(
				"¿El dividendo  distribuido es generado por la sociedad informante o por una sociedad anterior?:");

		cvMasSoc = new ComboViewer(container, SWT.READ_ONLY);
		// When an origin is already stored, the tax section is first reapplied from the current
		// dividend type with that earlier origin, since the model's origin is updated only inside
		// habilitarSeccionMasSoc, which then applies the new one.
		cvMasSoc.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				ElementoNombreValor<String> masSoc = (ElementoNombreValor<String>) (AyudanteSelectionChangedEvent
						.obtenerValorSeleccionado(event));
				if (modeloDatos.getDiviDistSoc() != null) {
					habilitarSeccionImpuestoPagadoPorTipoDividendo(modeloDatos.getTipoDividendo());
				}
				if (masSoc != null) {
					habilitarSeccionMasSoc(masSoc);

				}
			}
		});
		cmbMasSo = cvMasSoc.getCombo();
		cmbMasSo.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));

		lblIdentifPrimaria = new Label(container, SWT.NONE);
		GridData gd_lblIdentifPrimaria = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblIdentifPrimaria.widthHint = 452;
		lblIdentifPrimaria.setLayoutData(gd_lblIdentifPrimaria);
		lblIdentifPrimaria
				.setText("Tipo de Identificación de la primera sociedad que distribuyó los dividendos:\n");

		cvIdPrim = new ComboViewer(container, SWT.READ_ONLY);
		// Stores the chosen identification type code and label; a null selection leaves the model
		// unchanged.
		cvIdPrim.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {

				ElementoNombreValor<String> idIdent = (ElementoNombreValor<String>) (AyudanteSelectionChangedEvent
						.obtenerValorSeleccionado(event));

				if (idIdent != null) {
					modeloDatos.setTipIdentifDist((String) idIdent.getValor());
					modeloDatos.setDesIdTipoIden(idIdent.getNombre());
				}

			}
		});

		cmbIdIdenti = cvIdPrim.getCombo();
		GridData gd_cmbIdIdenti = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_cmbIdIdenti.widthHint = 136;
		cmbIdIdenti.setLayoutData(gd_cmbIdIdenti);
		cmbIdIdenti.setEnabled(false);

		lblNIdentifPrimaria = new Label(container, SWT.NONE);
		GridData gd_lblNIdentifPrimaria = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblNIdentifPrimaria.widthHint = 454;
		lblNIdentifPrimaria.setLayoutData(gd_lblNIdentifPrimaria);
		lblNIdentifPrimaria
				.setText("Número de identificación de la primera sociedad que distribuyó los dividendos:\n");

		txtIdenfPrim = new Text(container, SWT.BORDER);
		// Converts inserted text to upper case before it reaches the widget, whether typed or
		// pasted.
		txtIdenfPrim.addVerifyListener(new VerifyListener() {
			public void verifyText(final VerifyEvent e) {
				e.text = e.text.toUpperCase();
			}

		});
		txtIdenfPrim.setTextLimit(13);
		txtIdenfPrim.setEnabled(false);
		GridData gd_txtIdenfPrim = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtIdenfPrim.widthHint = 167;
		txtIdenfPrim.setLayoutData(gd_txtIdenfPrim);

		lblAntPagado = new Label(container, SWT.NONE);
		GridData gd_lblAntPagado = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblAntPagado.widthHint = 452;
		lblAntPagado.setLayoutData(gd_lblAntPagado);
		lblAntPagado.setText(
				"Impuesto a la Renta pagado por la primera sociedad atribuible al dividendo\ndistribuido gravado: ");
		// The same GridData is already attached to the label, so this overwrite decides the width
		// used at layout: 300 on Unix or Mac, 452 elsewhere.
		if (Validador.isUnix() || Validador.isMac()) {
			gd_lblAntPagado.widthHint = 300;
		} else {
			gd_lblAntPagado.widthHint = 452;
		}

		txtAnPagSo = new Text(container, SWT.BORDER);
		txtAnPagSo.setToolTipText(
				"El impuesto a registrar será el mayor entre el impuesto causado por la primera sociedad o el anticipo de impuesto a la renta cuando éste se constituye en pago definitivo de impuesto, del ejercicio en el que se generaron las utilidades atribuibles al dividendo");
		// Starts at "0.00" so the sums receive a number before the user types anything.
		txtAnPagSo.setText("0.00");
		txtAnPagSo.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(final KeyEvent e) {
				if (Util.isFunctionKey(e.keyCode)) {
					e.doit = true;
				} else {
					e.doit = Util.isDecimal(e.character);
				}

			}
		});

		txtAnPagSo.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(final FocusEvent evento) {
				txtAnPagSo.selectAll();
				// auxImpuestos is true while this field has focus and false after focus is lost;
				// txtPagGrav toggles the same flag.
				modeloDatos.setAuxImpuestos(true);
				txtAnPagSo.setSelection(0, txtAnPagSo.getText().length());
			}

			/**
			 * @see org.eclipse.swt.events.FocusListener#focusLost(org.eclipse.swt.events.FocusEvent)
			 * @param evento
			 */

			@Override
			public void focusLost(final FocusEvent evento) {

				modeloDatos.setAuxImpuestos(false);

				txtAnPagSo.setText(Util.formatBigDecimal(txtAnPagSo.getText()));
				// Recomputes the income from the dividend and both tax fields, writes it, then
				// reformats it; each setText updates ingGravDiv through the binding.
				String valor = modeloDatos.sumaIngGravados(txtDivAgra.getText(), txtAnPagSo.getText(),
						txtPagGrav.getText());
				txtIngDivi.setText(valor);
				txtIngDivi.setText(Util.formatBigDecimal(txtIngDivi.getText()));

				calculoMontoRetencion();

			}
		});

		txtAnPagSo.setTextLimit(13);
		// Disabled until the origin is "02" and the dividend type is one of the six listed codes.
		txtAnPagSo.setEnabled(false);
		GridData gd_txtAnPagSo = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtAnPagSo.widthHint = 100;
		txtAnPagSo.setLayoutData(gd_txtAnPagSo);

		lblAntPagadoGravado = new Label(container, SWT.WRAP);
		GridData gd_lblAntPagadoGravado = new GridData(SWT.LEFT, SWT.FILL, false, false, 1, 1);
		gd_lblAntPagadoGravado.widthHint = 464;
		gd_lblAntPagadoGravado.heightHint = 36;
		lblAntPagadoGravado.setLayoutData(gd_lblAntPagadoGravado);
		lblAntPagadoGravado.setText(
				"Impuesto a la Renta pagado por la sociedad informante atribuible al dividendo distribuido gravado:\r\n");

		txtPagGrav = new Text(container, SWT.BORDER);
		txtPagGrav.setToolTipText(
				"El impuesto a registrar será el mayor entre el impuesto causado por la sociedad o el anticipo de impuesto a la renta del ejercicio que se está declarando cuando éste se constituye en pago definitivo de impuesto a la renta");
		txtPagGrav.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(final KeyEvent e) {
				if (Util.isFunctionKey(e.keyCode)) {
					e.doit = true;
				} else {
					e.doit = Util.isDecimal(e.character);
				}

			}
		});

		txtPagGrav.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(final FocusEvent evento) {
				modeloDatos.setAuxImpuestos(true);
				txtPagGrav.selectAll();
				txtPagGrav.setSelection(0, txtPagGrav.getText().length());
			}

			/**
			 * @see org.eclipse.swt.events.FocusListener#focusLost(org.eclipse.swt.events.FocusEvent)
			 * @param evento
			 */

			@Override
			public void focusLost(final FocusEvent evento) {

				modeloDatos.setAuxImpuestos(false);

				// Same sequence as txtAnPagSo's focus loss: reformat, recompute the income total
				// from all three amounts, then the retention amount.
				txtPagGrav.setText(Util.formatBigDecimal(txtPagGrav.getText()));
				String valor = modeloDatos.sumaIngGravados(txtDivAgra.getText(), txtAnPagSo.getText(),
						txtPagGrav.getText());
				txtIngDivi.setText(valor);
				txtIngDivi.setText(Util.formatBigDecimal(txtIngDivi.getText()));

				calculoMontoRetencion();

			}
		});

		txtPagGrav.setTextLimit(13);
		GridData gd_txtPagGrav = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtPagGrav.widthHint = 100;
		txtPagGrav.setLayoutData(gd_txtPagGrav);

		lblIngPorDivid = new Label(container, SWT.NONE);
		GridData gd_lblIngPorDivid = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblIngPorDivid.heightHint = 25;
		lblIngPorDivid.setLayoutData(gd_lblIngPorDivid);
		lblIngPorDivid.setText("Ingreso gravado por dividendos:");

		txtIngDivi = new Text(container, SWT.BORDER);
		// Not editable: its value comes only from the totals written by sumar and the tax focus
		// handlers.
		txtIngDivi.setEditable(false);
		txtIngDivi.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(final KeyEvent e) {
				if (Util.isFunctionKey(e.keyCode)) {
					e.doit = true;
				} else {
					e.doit = Util.isDecimal(e.character);
				}

			}
		});

		txtIngDivi.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(final FocusEvent evento) {
				txtIngDivi.selectAll();
				txtIngDivi.setSelection(0, txtIngDivi.getText().length());

			}

			/**
			 * @see org.eclipse.swt.events.FocusListener#focusLost(org.eclipse.swt.events.FocusEvent)
			 * @param evento
			 */

			@Override
			public void focusLost(final FocusEvent evento) {

				txtIngDivi.setText(Util.formatBigDecimal(txtIngDivi.getText()));

			}
		});

		txtIngDivi.setTextLimit(13);
		GridData gd_txtIngDivi = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtIngDivi.widthHint = 100;
		txtIngDivi.setLayoutData(gd_txtIngDivi);

		lblRetencinUsd = new Label(container, SWT.NONE);
		lblRetencinUsd.setText("Porcentaje de retención:");

		txtReten = new Text(container, SWT.BORDER);
		txtReten.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(final KeyEvent e) {
				if (Util.isFunctionKey(e.keyCode)) {
					e.doit = true;
				} else {
					e.doit = Util.isDecimal(e.character);
				}

			}
		});

		txtReten.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(final FocusEvent evento) {
				txtReten.selectAll();
				txtReten.setSelection(0, txtReten.getText().length());
				// estadoPorReten is true only while the retention percentage has focus.
				modeloDatos.setEstadoPorReten(true);

			}

			/**
			 * @see org.eclipse.swt.events.FocusListener#focusLost(org.eclipse.swt.events.FocusEvent)
			 * @param evento
			 */

			@Override
			public void focusLost(final FocusEvent evento) {
				// Uses formatBigDecimal2, unlike the other amount fields, then clears the flag and
				// recalculates the retention amount.
				txtReten.setText(Util.formatBigDecimal2(txtReten.getText()));
				modeloDatos.setEstadoPorReten(false);
				calculoMontoRetencion();

			}
		});

		txtReten.setTextLimit(13);
		GridData gd_txtReten = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtReten.widthHint = 100;
		txtReten.setLayoutData(gd_txtReten);

		lblValor = new Label(container, SWT.WRAP);
		GridData gd_lblValor = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblValor.widthHint = 442;
		lblValor.setLayoutData(gd_lblValor);
		lblValor.setText(
				"Valor Crédito Tributario  informado al accionista, beneficiario o partícipe Art. 136 y 137 RALRTI:");

		txtValorArt = new Text(container, SWT.BORDER);
		txtValorArt.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(final KeyEvent e) {
				if (Util.isFunctionKey(e.keyCode)) {
					e.doit = true;
				} else {
					e.doit = Util.isDecimal(e.character);
				}

			}
		});

		txtValorArt.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(final FocusEvent evento) {
				txtValorArt.selectAll();
				txtValorArt.setSelection(0, txtValorArt.getText().length());
			}

			/**
			 * @see org.eclipse.swt.events.FocusListener#focusLost(org.eclipse.swt.events.FocusEvent)
			 * @param evento
			 */
			@Override
			public void focusLost(final FocusEvent evento) {
				txtValorArt.setText(Util.formatBigDecimal(txtValorArt.getText()));
			}
		});

		txtValorArt.setTextLimit(13);
		GridData gd_txtValorArt = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtValorArt.widthHint = 100;
		txtValorArt.setLayoutData(gd_txtValorArt);

		lblMontoRetencion = new Label(container, SWT.NONE);
		lblMontoRetencion.setText("Monto de la retención:");

		txtMontoRetencion = new Text(container, SWT.BORDER);
		txtMontoRetencion.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(final KeyEvent e) {
				if (Util.isFunctionKey(e.keyCode)) {
					e.doit = true;
				} else {
					e.doit = Util.isDecimal(e.character);
				}

				// Runs on every key press, including keys the filter rejects, and sets
				// montoRetenCalculado to false.
				modeloDatos.setMontoRetenCalculado(Boolean.FALSE);

			}
		});

		txtMontoRetencion.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(final FocusEvent evento) {
				txtMontoRetencion.selectAll();
				txtMontoRetencion.setSelection(0, txtMontoRetencion.getText().length());
			}

			/**
			 * @see org.eclipse.swt.events.FocusListener#focusLost(org.eclipse.swt.events.FocusEvent)
			 * @param evento
			 */
			@Override
			public void focusLost(final FocusEvent evento) {
				txtMontoRetencion.setText(Util.formatBigDecimal(txtMontoRetencion.getText()));
			}
		});
		GridData gd_txtMontoRetencion = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtMontoRetencion.widthHint = 100;
		txtMontoRetencion.setLayoutData(gd_txtMontoRetencion);
		// The tax fields are disabled again before binding; procesarModeloDatos re-enables them
		// only when the stored type and origin allow.
		txtAnPagSo.setEnabled(false);
		txtPagGrav.setEnabled(false);
		// Bindings need all widgets and both models, so they are created only after the last
		// widget exists.
		m_bindingContext = initDataBindings();

		procesarModeloDatos();
		setPageComplete(false);

	}

	/**
	 * Sums the dividend amount and both tax fields through the model's sumaIngGravados, treating a
	 * null text as "0.00", and writes the reformatted result to txtIngDivi, which the binding
	 * copies to ingGravDiv.
	 */
	protected void sumar() {

		String pagaSoci;

		pagaSoci = (txtAnPagSo.getText() == null) ? "0.00" : txtAnPagSo.getText();
		String pagaGrav;

		pagaGrav = (txtPagGrav.getText() == null) ? "0.00" : txtPagGrav.getText();

		String valor = modeloDatos.sumaIngGravados(txtDivAgra.getText(), pagaSoci, pagaGrav);
		txtIngDivi.setText(valor);
		txtIngDivi.setText(Util.formatBigDecimal(txtIngDivi.getText()));
	}

	/**
	 * Adds three decimal strings as doubles; a null argument counts as "0.00" and any unparsable
	 * argument makes the whole result "0.00". The result is Double.toString, not two-decimal text:
	 * "100.50", "20" and "0.00" give "120.5".
	 */
	public static String sumaIngGrav(String v1, String v2, String v3) {
		Double tot = 0.0;
		String valor = "0.00";
		try {

			String dato1, dato2, dato3;

			dato1 = (v1 == null) ? "0.00" : v1;
			dato2 = (v2 == null) ? "0.00" : v2;
			dato3 = (v3 == null) ? "0.00" : v3;

			Double valor1 = Double.parseDouble(dato1);
			Double valor2 = Double.parseDouble(dato2);
			Double valor3 = Double.parseDouble(dato3);

			tot = valor1 + valor2 + valor3;
			valor = tot.toString();
		} catch (Exception e) {
			valor = "0.00";
		}

		return valor;
	}

	/**
	 * Maps an amount to a percentage string by bracket: up to 100000 gives "1.0", above 100000 up
	 * to 200000 gives "5.0", above that "10.0". A non-numeric v1 or a null v2 ends in the catch
	 * and returns "0.00". Example: "150000" with "03" gives "5.0".
	 */
	public static String calculaPorcentaje(String v1, String v2) {
		Double tot = new Double("0.00");
		String valor = "0.00";
		try {

			String dato1;

			dato1 = (v1 == null) ? "0.00" : v1;
			tot = Double.parseDouble(dato1);
			if (tot.compareTo(100000.00) <= 0) {
				tot = 1.0;
			} else {
				if (tot.compareTo(100000.00) > 0 && tot.compareTo(200000.00) <= 0) {
					tot = 5.0;
				} else {
					tot = 10.0;
				}
			}

			valor = tot.toString();

			// Checked after the bracket is chosen, so codes "01" and "02" return "0.00" whatever
			// the amount.
			if (v2.equals("01") || v2.equals("02")) {

				valor = "0.00";
			}

		} catch (Exception e) {
			valor = "0.00";
		}

		return valor;
	}

	/**
	 * Computes a bracketed retention as a double string: the amount above the bracket base times
	 * 0.10 plus a fixed part, with base 0 and fixed 0 up to 100000, base 100000 and fixed 1000 up
	 * to 200000, base 200000 and fixed 6000 beyond. Example: "150000" gives (150000 - 100000) *
	 * 0.10 + 1000 = "6000.0".
	 */
	public static String calculaMonReten(String v1) {

		Double fracBasica = 0.0;
		Double fracExcede = 0.0;
		Double retencionBasica = 0.0;

		String valor = "0.00";

		String dato1;
		dato1 = (v1 == null) ? "0.00" : v1;
		// This parse is outside the try, so a non-numeric argument throws NumberFormatException to
		// the caller; a null argument parses "0.00" here, then fails in the second parse inside
		// the try and returns "0.00".
		Double tot = Double.parseDouble(dato1);

		try {

			if (tot.compareTo(100000.00) <= 0) {
				fracBasica = 0.0;
				retencionBasica = 0.0;
			} else {
				if (tot.compareTo(100000.00) > 0 && tot.compareTo(200000.00) <= 0) {
					fracBasica = 100000.0;
					retencionBasica = 1000.00;
				} else {
					fracBasica = 200000.0;
					retencionBasica = 6000.00;
				}
			}

			fracExcede = Double.parseDouble(v1) - fracBasica;
			// The rate applies only to the excess over the base. Example: "250000" gives 50000 *
			// 0.10 + 6000 = "11000.0".
			tot = fracExcede * 0.10 + retencionBasica;
			valor = tot.toString();

		} catch (Exception e) {
			valor = "0.00";
		}

		return valor;

	}

	/**
	 * Binds each text field two-way to a bean property of modeloDatos on every Modify event, with
	 * default conversion and no validators, and feeds the three combo viewers from list properties
	 * of modeloValores, labelling each element by its etiqueta property.
	 */
	protected DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();
		IObservableValue observeTextTxtAnoUtlidadesObserveWidget = WidgetProperties.text(SWT.Modify)
				.observe(txtAnoUtlidades);
		IObservableValue anoGenUtAtribModeloDatosObserveValue = BeanProperties.value("anoGenUtAtrib")
				.observe(modeloDatos);
		bindingContext.bindValue(observeTextTxtAnoUtlidadesObserveWidget, anoGenUtAtribModeloDatosObserveValue,
				null, null);
		IObservableValue observeTextTxtDivAgraObserveWidget = WidgetProperties.text(SWT.Modify).observe(txtDivAgra);
		IObservableValue divDistGravModeloDatosObserveValue = BeanProperties.value("divDistGrav").observe(modeloDatos);
		bindingContext.bindValue(observeTextTxtDivAgraObserveWidget, divDistGravModeloDatosObserveValue, null,
				null);
		// The content provider's known elements back the label map, so labels are read from the
		// etiqueta of the elements currently shown.
		ObservableListContentProvider listContentProvider = new ObservableListContentProvider();
		IObservableMap observeMap = PojoObservables.observeMap(listContentProvider.getKnownElements(),
				ElementoNombreValor.class, "etiqueta");
		cvMasSoc.setLabelProvider(new ObservableMapLabelProvider(observeMap));
		cvMasSoc.setContentProvider(listContentProvider);
		// The origin combo shows genracionDividendo, the dividend-type combo tiposDividend and the
		// identification combo tiposIdentf, all read from modeloValores.
		IObservableList genracionDividendoModeloValoresObserveList = PojoProperties.list("genracionDividendo")
				.observe(modeloValores);
		cvMasSoc.setInput(genracionDividendoModeloValoresObserveList);
		IObservableValue observeTextTxtIdenfPrimObserveWidget = WidgetProperties.text(SWT.Modify).observe(txtIdenfPrim);
		IObservableValue numIdentifDistModeloDatosObserveValue = BeanProperties.value("numIdentifDist")
				.observe(modeloDatos);
		bindingContext.bindValue(observeTextTxtIdenfPrimObserveWidget, numIdentifDistModeloDatosObserveValue,
				null, null);
		IObservableValue observeTextTxtAnPagSoObserveWidget = WidgetProperties.text(SWT.Modify).observe(txtAnPagSo);
		IObservableValue impPatribDistModeloDatosObserveValue = BeanProperties.value("impPatribDist")
				.observe(modeloDatos);
		bindingContext.bindValue(observeTextTxtAnPagSoObserveWidget, impPatribDistModeloDatosObserveValue, null,
				null);
		IObservableValue observeTextTxtRetenObserveWidget = WidgetProperties.text(SWT.Modify).observe(txtReten);
		IObservableValue retencionModeloDatosObserveValue = BeanProperties.value("retencion").observe(modeloDatos);
		bindingContext.bindValue(observeTextTxtRetenObserveWidget, retencionModeloDatosObserveValue, null, null);
		IObservableValue observeTextTxtValorArtObserveWidget = WidgetProperties.text(SWT.Modify).observe(txtValorArt);
		IObservableValue valorCTModeloDatosObserveValue = BeanProperties.value("valorCT").observe(modeloDatos);
		bindingContext.bindValue(observeTextTxtValorArtObserveWidget, valorCTModeloDatosObserveValue, null, null);
		IObservableValue observeTextTxtPagGravObserveWidget = WidgetProperties.text(SWT.Modify).observe(txtPagGrav);
		IObservableValue impPagGravModeloDatosObserveValue = BeanProperties.value("impPagGrav").observe(modeloDatos);
		bindingContext.bindValue(observeTextTxtPagGravObserveWidget, impPagGravModeloDatosObserveValue, null, null);
		IObservableValue observeTextTxtIngDiviObserveWidget = WidgetProperties.text(SWT.Modify).observe(txtIngDivi);
		IObservableValue ingGravDivModeloDatosObserveValue = BeanProperties.value("ingGravDiv").observe(modeloDatos);
		bindingContext.bindValue(observeTextTxtIngDiviObserveWidget, ingGravDivModeloDatosObserveValue, null, null);
		ObservableListContentProvider listContentProvider_2 = new ObservableListContentProvider();
		IObservableMap observeMap_2 = PojoObservables.observeMap(listContentProvider_2.getKnownElements(),
				ElementoNombreValor.class, "etiqueta");
		cvTipoDiv.setLabelProvider(new ObservableMapLabelProvider(observeMap_2));
		cvTipoDiv.setContentProvider(listContentProvider_2);
		IObservableList tiposDividendModeloValoresObserveList = PojoProperties.list("tiposDividend")
				.observe(modeloValores);
		cvTipoDiv.setInput(tiposDividendModeloValoresObserveList);
		IObservableValue observeTextTxtMontoRetencionObserveWidget = WidgetProperties.text(SWT.Modify)
				.observe(txtMontoRetencion);
		IObservableValue montoRetencionModeloDatosObserveValue = BeanProperties.value("montoRetencion")
				.observe(modeloDatos);
		bindingContext.bindValue(observeTextTxtMontoRetencionObserveWidget, montoRetencionModeloDatosObserveValue,
				null, null);
		ObservableListContentProvider listContentProvider_1 = new ObservableListContentProvider();
		IObservableMap observeMap_1 = PojoObservables.observeMap(listContentProvider_1.getKnownElements(),
				ElementoNombreValor.class, "etiqueta");
		cvIdPrim.setLabelProvider(new ObservableMapLabelProvider(observeMap_1));
		cvIdPrim.setContentProvider(listContentProvider_1);
		IObservableList tiposIdentfModeloValoresObserveList = PojoProperties.list("tiposIdentf")
				.observe(modeloValores);
		cvIdPrim.setInput(tiposIdentfModeloValoresObserveList);
		// Same two-way text binding as the others, built through SWTObservables and
		// BeansObservables.
		IObservableValue txtTarifDiviObserveTextObserveWidget = SWTObservables.observeText(txtTarifDivi,
				SWT.Modify);
		IObservableValue modeloDatosTarifDiviObserveValue = BeansObservables.observeValue(modeloDatos, "tarifDivi");
		bindingContext.bindValue(txtTarifDiviObserveTextObserveWidget, modeloDatosTarifDiviObserveValue, null,
				null);
		return bindingContext;
	}
}
