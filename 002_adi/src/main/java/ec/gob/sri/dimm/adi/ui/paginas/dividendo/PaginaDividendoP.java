/*
 * Builds one wizard page where the user enters a dividend distribution detail: payment methods,
 * the amount paid locally, the amount transferred abroad, the ISD paid and the foreign transfer
 * data. The caller hands over the data model and prepares the value model before the controls are
 * created. createControl then lays out the widgets and binds their text to DetalleDividendoP1
 * properties through JFace data binding. It ends with procesarModeloDatos, which publishes the
 * edited detail container into the shared ContextoValidacion and attaches a validation listener.
 * The transfer fields are enabled only while the transferred-abroad value is non-null and not
 * "0.00"; otherwise they are emptied in both the widgets and the model.
 */
package ec.gob.sri.dimm.adi.ui.paginas.dividendo;

import ec.gob.sri.dimm.adi.modelo.obj.DividendoMaster;
import ec.gob.sri.dimm.adi.modelo.obj.asistente.dividendo.valores.ModeloValoresDistribucion;
import ec.gob.sri.dimm.adi.modelo.obj.dividendo.ContenedorDetalle;
import ec.gob.sri.dimm.adi.modelo.obj.dividendo.DetalleDividendoP1;
import ec.gob.sri.dimm.adi.modelo.obj.dividendo.Dividendo;
import ec.gob.sri.dimm.adi.modelo.obj.dividendo.FormaPago;
import ec.gob.sri.dimm.adi.modelo.util.InfoPantallas;
import ec.gob.sri.dimm.adi.modelo.util.Util;
import ec.gob.sri.dimm.api.colecciones.ElementoNombreValor;
import ec.gob.sri.dimm.api.modelo.validacion.ContextoValidacion;
import ec.gob.sri.dimm.api.modelo.validacion.ListenerValidacionModeloPaginaAsistente;
import ec.gob.sri.dimm.api.ui.VistaModelo;
import ec.gob.sri.dimm.api.ui.VistaValoresPropios;
import ec.gob.sri.dimm.api.ui.asistentes.PaginaAsistente;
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
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.databinding.viewers.ObservableMapLabelProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.nebula.widgets.cdatetime.CDateTime;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

/**
 * setModeloDatos overrides the VistaModelo contract, so the wizard can hand this page the
 * DetalleDividendoP1 it edits; that model must be set before createControl, which reads it and
 * binds to it.
 */
public class PaginaDividendoP extends PaginaAsistente implements
		VistaModelo<DetalleDividendoP1>, VistaValoresPropios {
	private DataBindingContext m_bindingContext;
	/**
	 * Set by the constructor and copied to the container there and to the model in setModeloDatos.
	 * When true, the two amount fields start enabled.
	 */
	private boolean editando;
	private Text txtDivEfec;
	private Text txtCuentaAc;
	private Text txtBanExt;
	private Text txtABA;
	private Label lblDivEfecPag;
	private Label lblDivTransfExt;
	private Label lblISD;
	private Label lblFechaTransf;
	private Label lblNoCuentaAcred;
	private Label lblBancoExte;
	private Label lblCodABA;
	private Combo cmbForPag;
	private ComboViewer cvForma;
	private CDateTime dFehcaTransf;
	private Text txtTransfExt;
	private Text txtISD;
	private Text txtBIC;
	private Label lblCodigoBIC;
	private DividendoMaster modeloMaster;
	private ModeloValoresDistribucion modeloValores;
	private DetalleDividendoP1 modeloDatos;
	private DetalleDividendoP1 detalleActual = new DetalleDividendoP1();
	/**
	 * The container passed to the constructor. procesarModeloDatos fills it with this page's model
	 * and the P2 part taken from the context, then stores it in the context under two keys.
	 */
	private ContenedorDetalle detalleActualCon;
	/**
	 * The detail list of the Dividendo that owns the container, read once in the constructor and
	 * published to the context for validation.
	 */
	private List<ContenedorDetalle> detallesExistentes;
	private ContextoValidacion ctx;
	private Button btnEliminar;
	private Table table;
	private TableViewer tvFormasDePago;
	private TableColumn tblclmnFormasDePago;
	private Button btnNewButton;
	/**
	 * Built from the latest combo selection and not cleared after it is added. Pressing "+" again
	 * without a new selection offers the same object, which the contains check then rejects.
	 */
	private FormaPago formaAgregar;
	/**
	 * The value obtenerValorSeleccionado gives for the table's latest selection; the "-" button
	 * checks it for null before removing.
	 */
	private FormaPago formaSeleccionada;

	/**
	 * The owner of contenedorSelec must be a Dividendo, or the cast throws ClassCastException.
	 * setEditando on the container records the mode before any model is attached.
	 */
	public PaginaDividendoP(boolean editando,
			ContenedorDetalle contenedorSelec, ContextoValidacion ctx) {
		super(PaginaDividendoP.class.getName(),
				"Detalle Exportación",
				"Especifique la información correspondiente");
		setDescription("Distribución de Dividendos");
		setTitle("DIVIDENDOS");
		detalleActualCon = contenedorSelec;
		this.editando = editando;
		detallesExistentes = ((Dividendo) contenedorSelec.getPropietario())
				.getDetalleDividendo();
		this.ctx = ctx;
		detalleActualCon.setEditando(editando);
	}

	public DividendoMaster getModeloMaster() {
		return modeloMaster;
	}

	/**
	 * Writes into modeloDatos, so setModeloDatos must have been called first or this throws
	 * NullPointerException. It also links the model to the current container.
	 */
	public void setModeloMaster(DividendoMaster modeloMaster) {
		this.modeloMaster = modeloMaster;
		this.modeloDatos.setModeloMaster(modeloMaster);
		this.modeloDatos.setDetalleActualCon(detalleActualCon);
	}

	/**
	 * Only ever raises the model's editing flag; in new-detail mode the model's flag is left as it
	 * was.
	 */
	@Override
	public void setModeloDatos(DetalleDividendoP1 modeloDatos) {
		this.modeloDatos = modeloDatos;
		if (editando) {
			modeloDatos.setEditando(true);
		}
	}

	/**
	 * Must run before createControl, because initDataBindings uses modeloValores's formasPago list
	 * as the combo input. It also replaces modeloMaster with a new DividendoMaster, while a master
	 * passed earlier to setModeloMaster stays in modeloDatos.
	 */
	public void inicializarModeloValores() {
		modeloMaster = new DividendoMaster();
		modeloValores = new ModeloValoresDistribucion();
		modeloValores.inicializar();
		modeloValores.cargarFormasPago();
	}

	/**
	 * Runs at the end of createControl, after the widgets exist, because
	 * habilitarSeccionValorDivExt touches them. The context must already hold a container under
	 * DETALLE_DISTRIBUIDO_ACT, whose P2 part is copied. That entry is then replaced by
	 * detalleActualCon. Each call adds another listener to the model.
	 */
	public void procesarModeloDatos() {
		habilitarSeccionValorDivExt();
		ContenedorDetalle cont = (ContenedorDetalle) ctx
				.obtener(InfoPantallas.DETALLE_DISTRIBUIDO_ACT.toString());
		detalleActualCon.setDetalleDividendoP1(modeloDatos);
		detalleActualCon.setDetalleDividendoP2(cont.getDetalleDividendoP2());
		ctx.agregar(InfoPantallas.DETALLE_DISTRIBUIDO_ACTUAL2.toString(),
				detalleActualCon);
		ctx.agregar(InfoPantallas.DETALLE_DISTRIBUIDO_ACT.toString(),
				detalleActualCon);
		ctx.agregar(InfoPantallas.DETALLE_DISTRIBUIDO_EXISTENTE2.toString(),
				this.detallesExistentes);
		ListenerValidacionModeloPaginaAsistente listener = new ListenerValidacionModeloPaginaAsistente(
				modeloDatos, ctx, this);
		modeloDatos.addPropertyChangeListener(listener);

	}

	/**
	 * Decides from the model, not the widget text. For example, "0.00" or null clears the five
	 * transfer properties and widgets and disables them, while "12.50" enables them and keeps
	 * their contents.
	 */
	private void habilitarSeccionValorDivExt() {

		if (modeloDatos.getValorDivExt() == null
				|| "0.00".equals(modeloDatos.getValorDivExt())) {
			this.modeloDatos.setFecTrans(null);
			this.modeloDatos.setNoCuenAcred(null);
			this.modeloDatos.setBanExterior(null);
			this.modeloDatos.setCodigoABA(null);
			this.modeloDatos.setCodigoBIC(null);
			// Clearing the selection leaves the picker empty, and the placeholder text and date
			// pattern are reapplied so the empty state matches the one createControl sets up.
			this.dFehcaTransf.setSelection(null);
			this.dFehcaTransf.setNullText("seleccione la fecha");
			this.dFehcaTransf.setPattern("dd/MM/yyyy");
			this.txtCuentaAc.setText("");
			this.txtBanExt.setText("");
			this.txtBIC.setText("");
			this.txtABA.setText("");
			dFehcaTransf.setEnabled(false);
			txtCuentaAc.setEnabled(false);
			txtBanExt.setEnabled(false);
			txtBIC.setEnabled(false);
			txtABA.setEnabled(false);
		} else {
			dFehcaTransf.setEnabled(true);
			txtCuentaAc.setEnabled(true);
			txtBanExt.setEnabled(true);
			txtBIC.setEnabled(true);
			txtABA.setEnabled(true);
		}

	}

	/**
	 * Create the control.
	 */
	public void createControl(Composite parent) {

		Composite container = new Composite(parent, SWT.NONE);

		setControl(container);
		// Three columns per row: a label, the input, and a blank Label added after each input so
		// the next label starts a new row.
		GridLayout gl_container = new GridLayout(3, false);
		gl_container.verticalSpacing = 6;
		container.setLayout(gl_container);

		Label lblFormaPag = new Label(container, SWT.NONE);
		GridData gd_lblFormaPag = new GridData(SWT.LEFT, SWT.CENTER, false,
				false, 1, 1);
		gd_lblFormaPag.horizontalIndent = 3;
		gd_lblFormaPag.widthHint = 170;
		lblFormaPag.setLayoutData(gd_lblFormaPag);
		lblFormaPag.setText("Fomas de pago:");

		cvForma = new ComboViewer(container, SWT.READ_ONLY);
		// Turns the chosen combo entry into a new FormaPago, with the entry's value as the type
		// code and its name as the description. It also enables both amount fields, which in
		// new-detail mode stay disabled until a method is chosen.
		cvForma.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				ElementoNombreValor<String> formaPago = AyudanteSelectionChangedEvent
						.obtenerValorSeleccionado(event);
				if (formaPago != null) {
				  formaAgregar = new FormaPago();
					formaAgregar.setTipoFormaPago(formaPago.getValor());
					formaAgregar.setDescripcionTipoFormaPago(formaPago.getNombre());
					txtDivEfec.setEnabled(true);
					txtTransfExt.setEnabled(true);
				}
			}
		});
		cmbForPag = cvForma.getCombo();
		GridData gd_cmbForPag = new GridData(SWT.LEFT, SWT.FILL, true, false,
				1, 1);
		gd_cmbForPag.widthHint = 570;
		cmbForPag.setLayoutData(gd_cmbForPag);

		btnEliminar = new Button(container, SWT.NONE);
		// Shown as "+": appends formaAgregar to the model's payment methods. Duplicates are
		// refused with an error message, and nothing happens if no method was ever chosen. refresh
		// redraws the table from the model list.
		btnEliminar.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
			  if (formaAgregar != null) { 
		      if (!modeloDatos.getFormasPago().contains(formaAgregar)) {
		        modeloDatos.agregarFormasPago(formaAgregar);
		        tvFormasDePago.refresh();
		      } else {
		        mostrarError("La forma de pago ya fue registrada");
		      }		    
			  }
			}
		});
		GridData gd_btnEliminar = new GridData(SWT.LEFT, SWT.CENTER, false,
				false, 1, 1);
		gd_btnEliminar.widthHint = 25;
		btnEliminar.setLayoutData(gd_btnEliminar);
		btnEliminar.setText("+");
		// Fills the third column of this row.
		new Label(container, SWT.NONE);

		tvFormasDePago = new TableViewer(container, SWT.BORDER
				| SWT.FULL_SELECTION);
		tvFormasDePago
				.addSelectionChangedListener(new ISelectionChangedListener() {
          public void selectionChanged(SelectionChangedEvent event) {
            formaSeleccionada = AyudanteSelectionChangedEvent
                .obtenerValorSeleccionado(event);

          }
        });
		table = tvFormasDePago.getTable();
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		table.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, true, true, 1, 1));

		tblclmnFormasDePago = new TableColumn(table, SWT.NONE);
		tblclmnFormasDePago.setWidth(200);
		tblclmnFormasDePago.setText("Formas de Pago");

		// Shown as "-": removes the table's selected payment method from the model and redraws the
		// table. Without a selection it only shows an error message.
		btnNewButton = new Button(container, SWT.NONE);
		btnNewButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
			  if (formaSeleccionada != null) {
          modeloDatos.eliminarFormasPago(formaSeleccionada);
           tvFormasDePago.refresh();
			  } else {
		      mostrarError("No ha seleccionado una forma de Pago");
			  }
			}
		});
		GridData gd_btnNewButton = new GridData(SWT.LEFT, SWT.TOP, false,
				false, 1, 1);
		gd_btnNewButton.widthHint = 25;
		btnNewButton.setLayoutData(gd_btnNewButton);
		btnNewButton.setText("-");

		lblDivEfecPag = new Label(container, SWT.NONE);
		lblDivEfecPag.setText("Valor del dividendo pagado localmente:");

		txtDivEfec = new Text(container, SWT.BORDER);
		// In new-detail mode this field stays disabled until the combo listener enables it.
		if (editando) {
			txtDivEfec.setEnabled(true);
		} else {
			txtDivEfec.setEnabled(false);
		}
		txtDivEfec.setTextLimit(13);
		// Vetoes keystrokes by setting doit. Function keys always pass, and any other key passes
		// only when Util.isDecimal accepts its character.
		txtDivEfec.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (Util.isFunctionKey(e.keyCode)) {
					e.doit = true;
				} else {
					e.doit = Util.isDecimal(e.character);
				}
			}
		});

		// On focus the whole text is selected, so typing replaces it. On focus loss the text is
		// rewritten through Util.formatBigDecimal, and that setText fires SWT.Modify, so the
		// binding pushes the formatted value to the model.
		txtDivEfec.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent evento) {
				txtDivEfec.selectAll();
				txtDivEfec.setSelection(0, txtDivEfec.getText().length());
			}

			@Override
			public void focusLost(FocusEvent evento) {
				txtDivEfec.setText(Util.formatBigDecimal(txtDivEfec.getText()));
			}
		});
		GridData gd_txtDivEfec = new GridData(SWT.LEFT, SWT.CENTER, true,
				false, 1, 1);
		gd_txtDivEfec.widthHint = 110;
		txtDivEfec.setLayoutData(gd_txtDivEfec);
		new Label(container, SWT.NONE);

		lblDivTransfExt = new Label(container, SWT.NONE);
		GridData gd_lblDivTransfExt = new GridData(SWT.LEFT, SWT.CENTER, false,
				false, 1, 1);
		gd_lblDivTransfExt.widthHint = 304;
		lblDivTransfExt.setLayoutData(gd_lblDivTransfExt);
		lblDivTransfExt.setText("Valor del dividendo transferido al exterior:");

		txtTransfExt = new Text(container, SWT.BORDER);
		if (editando) {
			txtTransfExt.setEnabled(true);
		} else {
			txtTransfExt.setEnabled(false);
		}
		txtTransfExt.setTextLimit(13);
		// Same keystroke filter as the locally paid amount.
		txtTransfExt.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (Util.isFunctionKey(e.keyCode)) {
					e.doit = true;
				} else {
					e.doit = Util.isDecimal(e.character);
				}
			}
		});

		txtTransfExt.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent evento) {
				txtTransfExt.selectAll();
				txtTransfExt.setSelection(0, txtTransfExt.getText().length());
			}

			@Override
			public void focusLost(FocusEvent evento) {
				txtTransfExt.setText(Util.formatBigDecimal(txtTransfExt
						.getText()));
				// Runs after the reformatted text has reached the model through the Modify
				// binding, so the enable decision sees the formatted value.
				habilitarSeccionValorDivExt();

			}
		});

		// Repeats the zero/null test when the pointer leaves the field, but only for the date,
		// account and bank fields; the ABA and BIC fields are left untouched here.
		txtTransfExt.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseExit(MouseEvent evento) {
				if (modeloDatos.getValorDivExt() != null
						&& !"0.00".equals(modeloDatos.getValorDivExt())) {
					dFehcaTransf.setEnabled(true);
					txtCuentaAc.setEnabled(true);
					txtBanExt.setEnabled(true);
				} else {
					modeloDatos.setFecTrans(null);
					modeloDatos.setNoCuenAcred(null);
					modeloDatos.setBanExterior(null);
					dFehcaTransf.setSelection(null);
					dFehcaTransf.setNullText("seleccione la fecha");
					dFehcaTransf.setPattern("dd/MM/yyyy");
					txtCuentaAc.setText("");
					txtBanExt.setText("");
					dFehcaTransf.setEnabled(false);
					txtCuentaAc.setEnabled(false);
					txtBanExt.setEnabled(false);
				}
			}
		});
		GridData gd_txtTransfExt = new GridData(SWT.LEFT, SWT.CENTER, true,
				false, 1, 1);
		gd_txtTransfExt.widthHint = 110;
		txtTransfExt.setLayoutData(gd_txtTransfExt);
		new Label(container, SWT.NONE);

		lblISD = new Label(container, SWT.NONE);
		lblISD.setText("Impuesto a la Salida de Divisas ISD pagado:");

		txtISD = new Text(container, SWT.BORDER);
		txtISD.setTextLimit(13);
		// Same keystroke filter as the other amount fields; the ISD field is enabled from
		// creation, whatever the mode.
		txtISD.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (Util.isFunctionKey(e.keyCode)) {
					e.doit = true;
				} else {
					e.doit = Util.isDecimal(e.character);
				}
			}
		});

		txtISD.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent evento) {
				txtISD.selectAll();
				txtISD.setSelection(0, txtISD.getText().length());
			}

			@Override
			public void focusLost(FocusEvent evento) {
				txtISD.setText(Util.formatBigDecimal(txtISD.getText()));
			}
		});

		GridData gd_txtISD = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1,
				1);
		gd_txtISD.widthHint = 110;
		txtISD.setLayoutData(gd_txtISD);
		new Label(container, SWT.NONE);

		lblFechaTransf = new Label(container, SWT.NONE);
		lblFechaTransf.setText("Fecha de la transferencia:");

		dFehcaTransf = new CDateTime(container, 32771);
		dFehcaTransf.setEditable(true);
		dFehcaTransf.setEnabled(false);
		GridData gd_dFehcaTransf = new GridData(SWT.LEFT, SWT.CENTER, false,
				false, 1, 1);
		gd_dFehcaTransf.widthHint = 140;
		dFehcaTransf.setLayoutData(gd_dFehcaTransf);
		dFehcaTransf.setSelection(null);
		dFehcaTransf.setNullText("seleccione la fecha");
		dFehcaTransf.setPattern("dd/MM/yyyy");
		// Reads modeloDatos, so the model must be set before createControl. The date is not in the
		// binding context; the selection listener below copies each pick into the model by hand.
		dFehcaTransf.setSelection(modeloDatos.getFecTrans());
		dFehcaTransf.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent evento) {
				modeloDatos.setFecTrans(dFehcaTransf.getSelection());
			}
		});
		// Starts disabled; procesarModeloDatos enables it when the transferred-abroad value is
		// already set.
		dFehcaTransf.setEnabled(false);
		new Label(container, SWT.NONE);

		lblNoCuentaAcred = new Label(container, SWT.NONE);
		lblNoCuentaAcred.setText("No. Cuenta acreditada:");

		txtCuentaAc = new Text(container, SWT.BORDER);
		txtCuentaAc.setTextLimit(20);
		// Function keys pass; any other key passes only when Util.isAlphabetical accepts its
		// character.
		txtCuentaAc.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (Util.isFunctionKey(e.keyCode)) {
					e.doit = true;
				} else {
					e.doit = Util.isAlphabetical(e.character);
				}
			}
		});
		GridData gd_txtCuentaAc = new GridData(SWT.LEFT, SWT.CENTER, true,
				false, 1, 1);
		gd_txtCuentaAc.widthHint = 140;
		txtCuentaAc.setLayoutData(gd_txtCuentaAc);
		txtCuentaAc.setEnabled(false);
		new Label(container, SWT.NONE);

		lblBancoExte = new Label(container, SWT.NONE);
		lblBancoExte.setText("Banco del exterior:");

		txtBanExt = new Text(container, SWT.BORDER);
		txtBanExt.setTextLimit(500);
		// Upper-cases any text about to be inserted, whether typed, pasted or set in code, before
		// it reaches the Modify binding.
		txtBanExt.addVerifyListener(new VerifyListener() {
			@Override
			public void verifyText(VerifyEvent e) {
				e.text = e.text.toUpperCase();
			}
		});
		GridData gd_txtBanExt = new GridData(SWT.LEFT, SWT.CENTER, true, false,
				1, 1);
		gd_txtBanExt.widthHint = 295;
		txtBanExt.setLayoutData(gd_txtBanExt);
		txtBanExt.setEnabled(false);
		new Label(container, SWT.NONE);

		lblCodABA = new Label(container, SWT.NONE);
		lblCodABA.setText("Código ABA:");

		// Unlike the other text inputs, the ABA and BIC fields have no keystroke filter, only
		// length limits of 11 and 21.
		txtABA = new Text(container, SWT.BORDER);
		txtABA.setEnabled(false);
		txtABA.setTextLimit(11);
		GridData gd_txtABA = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1,
				1);
		gd_txtABA.widthHint = 110;
		txtABA.setLayoutData(gd_txtABA);
		new Label(container, SWT.NONE);

		lblCodigoBIC = new Label(container, SWT.NONE);
		lblCodigoBIC.setText("Código BIC:");

		txtBIC = new Text(container, SWT.BORDER);
		txtBIC.setEnabled(false);
		txtBIC.setTextLimit(21);
		GridData gd_txtBIC = new GridData(SWT.LEFT, SWT.TOP, true, false, 1, 1);
		gd_txtBIC.widthHint = 110;
		txtBIC.setLayoutData(gd_txtBIC);
		new Label(container, SWT.NONE);
		// Bindings are set up before procesarModeloDatos, so the widgets already show the model's
		// values when the transfer section is enabled or cleared.
		m_bindingContext = initDataBindings();
		procesarModeloDatos();
	}

	/**
	 * Six value bindings pass null strategies, so values flow both ways with default conversion,
	 * and observing SWT.Modify pushes every keystroke to the model. The combo labels come from
	 * each ElementoNombreValor's "etiqueta" property, read as plain fields. Its rows come from
	 * modeloValores's formasPago. The table labels observe each FormaPago's
	 * "descripcionTipoFormaPago" as a bean property, over the model's formasPago list.
	 */
	protected DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();
		IObservableValue observeTextTxtDivEfecObserveWidget = WidgetProperties
				.text(SWT.Modify).observe(txtDivEfec);
		IObservableValue valorDivPagModeloDatosObserveValue = BeanProperties
				.value("valorDivPag").observe(modeloDatos);
		bindingContext.bindValue(observeTextTxtDivEfecObserveWidget,
				valorDivPagModeloDatosObserveValue, null, null);
		ObservableListContentProvider listContentProvider = new ObservableListContentProvider();
		IObservableMap observeMap = PojoObservables.observeMap(
				listContentProvider.getKnownElements(),
				ElementoNombreValor.class,
				"etiqueta");
		cvForma.setLabelProvider(new ObservableMapLabelProvider(observeMap));
		cvForma.setContentProvider(listContentProvider);
		IObservableList formasPagoModeloValoresObserveList = PojoProperties.list(
				"formasPago").observe(modeloValores);
		cvForma.setInput(formasPagoModeloValoresObserveList);
		IObservableValue observeTextTxtTransfExtObserveWidget = WidgetProperties
				.text(SWT.Modify).observe(txtTransfExt);
		IObservableValue valorDivExtModeloDatosObserveValue = BeanProperties
				.value("valorDivExt").observe(modeloDatos);
		bindingContext.bindValue(observeTextTxtTransfExtObserveWidget,
				valorDivExtModeloDatosObserveValue, null, null);
		IObservableValue observeTextTxtCuentaAcObserveWidget = WidgetProperties
				.text(SWT.Modify).observe(txtCuentaAc);
		IObservableValue noCuenAcredModeloDatosObserveValue = BeanProperties
				.value("noCuenAcred").observe(modeloDatos);
		bindingContext.bindValue(observeTextTxtCuentaAcObserveWidget,
				noCuenAcredModeloDatosObserveValue, null, null);
		IObservableValue observeTextTxtISDObserveWidget = WidgetProperties
				.text(SWT.Modify).observe(txtISD);
		IObservableValue iSDPagadoModeloDatosObserveValue = BeanProperties
				.value("iSDPagado").observe(modeloDatos);
		bindingContext.bindValue(observeTextTxtISDObserveWidget,
				iSDPagadoModeloDatosObserveValue, null, null);
		IObservableValue observeTextTxtBanExtObserveWidget = WidgetProperties
				.text(SWT.Modify).observe(txtBanExt);
		IObservableValue banExteriorModeloDatosObserveValue = BeanProperties
				.value("banExterior").observe(modeloDatos);
		bindingContext.bindValue(observeTextTxtBanExtObserveWidget,
				banExteriorModeloDatosObserveValue, null, null);
		IObservableValue observeTextTxtABAObserveWidget = WidgetProperties
				.text(SWT.Modify).observe(txtABA);
		IObservableValue codigoABAModeloDatosObserveValue = BeanProperties
				.value("codigoABA").observe(modeloDatos);
		bindingContext.bindValue(observeTextTxtABAObserveWidget,
				codigoABAModeloDatosObserveValue, null, null);
		IObservableValue observeTextTxtBICObserveWidget = WidgetProperties
				.text(SWT.Modify).observe(txtBIC);
		IObservableValue codigoBICModeloDatosObserveValue = BeanProperties
				.value("codigoBIC").observe(modeloDatos);
		bindingContext.bindValue(observeTextTxtBICObserveWidget,
				codigoBICModeloDatosObserveValue, null, null);
		ObservableListContentProvider listContentProvider_1 = new ObservableListContentProvider();
		IObservableMap observeMap_1 = BeansObservables.observeMap(
				listContentProvider_1.getKnownElements(),
				FormaPago.class, "descripcionTipoFormaPago");
		tvFormasDePago.setLabelProvider(new ObservableMapLabelProvider(
				observeMap_1));
		tvFormasDePago.setContentProvider(listContentProvider_1);
		// Observed as a bean list in the default realm; the add and remove handlers also call
		// refresh after changing it.
		IObservableList modeloDatosFormasPagoObserveList = BeansObservables
				.observeList(Realm.getDefault(), modeloDatos, "formasPago");
		tvFormasDePago.setInput(modeloDatosFormasPagoObserveList);
		return bindingContext;
	}
}
