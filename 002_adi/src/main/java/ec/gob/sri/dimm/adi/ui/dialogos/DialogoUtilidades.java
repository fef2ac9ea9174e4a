/*
 * Builds a JFace dialog that collects eight decimal profit amounts and keeps a
 * DatosDeclaracionUtil model in step with them. setModeloDatos must run before setModeloMaster and
 * before the dialog area is built, because those paths dereference modeloDatos. createDialogArea
 * makes the widgets through twoPart, threeParts and fourParts in a fixed order. It then binds each
 * Text to a model property in initDataBindings and attaches a property-change listener in
 * procesarModeloDatos. That listener revalidates the model, checks for duplicates against the
 * existing entries, and sets error or warning messages and completeness. close detaches the
 * listener and disposes the bindings.
 */
package ec.gob.sri.dimm.adi.ui.dialogos;

import ec.gob.sri.dimm.adi.modelo.obj.DividendoMaster;
import ec.gob.sri.dimm.adi.modelo.obj.asistente.DatosDeclaracionUtil;
import ec.gob.sri.dimm.adi.modelo.obj.dividendo.Dividendo;
import ec.gob.sri.dimm.adi.modelo.util.Util;
import ec.gob.sri.dimm.api.modelo.validacion.EstadoValidacion;
import ec.gob.sri.dimm.api.modelo.validacion.ListenerValidacionModeloDialogo;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.api.ui.VistaModelo;
import ec.gob.sri.dimm.api.ui.VistaValoresPropios;
import ec.gob.sri.dimm.api.ui.dialogos.DialogoBase;

import java.beans.PropertyChangeEvent;
import java.util.List;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeansObservables;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPartSite;

public class DialogoUtilidades extends DialogoBase implements VistaModelo<DatosDeclaracionUtil>, VistaValoresPropios {
	/**
	 * Binding context returned by initDataBindings. It stays null until createDialogArea runs,
	 * which is why close checks it before disposing.
	 */
	private DataBindingContext mbindingContext;
	/**
	 * Bean model shared by the bindings, the focus listeners and the validation listener. It is
	 * injected through setModeloDatos and is not created here.
	 */
	private DatosDeclaracionUtil modeloDatos ;
	/**
	 * Validation listener created in procesarModeloDatos and registered on modeloDatos. close
	 * removes it from the model.
	 */
	private ListenerValidacionModeloDialogo listenerValModel;
	/**
	 * Entries already registered, as passed to the constructor. ejecutarValidacionFinal uses it to
	 * reject a model that equals one of them.
	 */
	private final List<DatosDeclaracionUtil> dividExistents;
	/**
	 * Flag set by the constructor and exposed through the protected accessors.
	 */
	private boolean editando;
	/**
	 * Entry exempt from the duplicate check. When modeloDatos equals it, ejecutarValidacionFinal
	 * does not fail even if the list contains the model.
	 */
	private Dividendo diviActual = new Dividendo();
	private Composite container;
	private Text txtUtilidadEjer;
	private Text txtUtiReinvertidaConDer;
	private Text txtUtiReinvertidaSinDer;
	private Text txtUtiPagadaAnticipada;
	private Text txtUtiDistrDistinta;
	private Text txtUtiNoDistriEjerAnt;
	private Text txtUtiNoDistrAnteInformado;
	private Text txtUtiDistrAnterior;
	/**
	 * Labels kept as fields; the other labels are locals inside the builder methods.
	 */
	private Label lblUtilRSinDeRed;
	private Label lblUtilDisEjeAnt;
	private Label lbltotalUtilDist;
	private Label lblIUtilEjerAnterior;

	private DividendoMaster modeloMaster;

	public DividendoMaster getModeloMaster() {
		return modeloMaster;
	}

	/**
	 * Stores the master and forwards it to modeloDatos. modeloDatos must therefore already be set
	 * through setModeloDatos, or this call dereferences null.
	 */
	public void setModeloMaster(final DividendoMaster modeloMaster) {
		this.modeloMaster = modeloMaster;
		modeloDatos.setModeloMaster(modeloMaster);
	}

	public DataBindingContext getMbindingContext() {
		return mbindingContext;
	}

	protected void setMbindingContext(final DataBindingContext mbindingContext) {
		this.mbindingContext = mbindingContext;
	}

	protected ListenerValidacionModeloDialogo getListenerValModel() {
		return listenerValModel;
	}

	protected void setListenerValModel(final ListenerValidacionModeloDialogo listenerValModel) {
		this.listenerValModel = listenerValModel;
	}

	protected boolean isEditando() {
		return editando;
	}

	protected void setEditando(final boolean editando) {
		this.editando = editando;
	}

	public Dividendo getDiviActual() {
		return diviActual;
	}

	public void setDiviActual(final Dividendo diviActual) {
		this.diviActual = diviActual;
	}

	/**
	 * Only stores its arguments. The master is assigned directly and not forwarded, because
	 * modeloDatos is not set yet at construction time. The list is kept as the given reference.
	 */
	public DialogoUtilidades(final IWorkbenchPartSite site, final List<DatosDeclaracionUtil> divExistente,
			final DividendoMaster modeloMast, final boolean editando) {
		super(site);
		dividExistents = divExistente;
		this.editando = editando;
		this.modeloMaster = modeloMast;
	}

	public void inicializarModeloValores() {
	}

	/**
	 * Detaches the validation listener before disposing the bindings, so that teardown updates no
	 * longer reach this dialog. The null check covers a dialog closed before createDialogArea
	 * built the bindings.
	 */
	@Override
	public boolean close() {
		this.modeloDatos.removePropertyChangeListener(listenerValModel);
		if (mbindingContext != null) {
			mbindingContext.dispose();
		}
		return super.close();
	}

	/**
	 * Must run after initDataBindings, as createDialogArea does it. The listener is registered
	 * once here; calling it again would register a second listener, and close would remove only
	 * the last one.
	 */
	public void procesarModeloDatos() {

		// The anonymous subclass replaces propertyChange. On each model change it runs the model's
		// own validation, then the duplicate check, and then maps the outcome to the dialog's
		// messages and completeness.
		listenerValModel = new ListenerValidacionModeloDialogo(this.modeloDatos, this) {

			@Override
			public void propertyChange(final PropertyChangeEvent evt) {

				// Logs every property name that reaches the listener to standard output.
				System.out.println("propertyChange @Override=" + evt.getPropertyName());
				ResultadoValidacion resultado = DialogoUtilidades.this.modeloDatos.validar();
				boolean exitoso = resultado.esEstadoExitoso();

				// The duplicate check runs only when the model's own validation passed. A failing
				// model therefore reports its own message, not the duplicate message.
				if (exitoso) {
					ejecutarValidacionFinal(resultado);
					exitoso = resultado.esEstadoExitoso();
				}

				// On success the messages are cleared and the dialog is marked complete. Most
				// properties stop here.
				if (exitoso) {
					DialogoUtilidades.this.setErrorMessage(null);
					DialogoUtilidades.this.setMessage(null);
					DialogoUtilidades.this.setDialogoCompleto(true);
					// Only these three property names turn a successful result into a warning. For
					// example, a change event named "utilidadReinvertidaConDerechoReduccion"
					// leaves the dialog complete but shows the reinvestment warning text. Any
					// other name returns with no message.
					if (!"utilidadEjercicioInformado".equals(evt.getPropertyName())
							&& !"utilidadReinvertidaConDerechoReduccion".equals(evt.getPropertyName())
							&& !"utilidadNoDistribEjerAntPeriodoInfor".equals(evt.getPropertyName())) {
						return;
					} else {
						// The successful result is overwritten with ADVERTENCIA and a message, so
						// the branch below shows it as a warning.
						resultado.setEstado(EstadoValidacion.ADVERTENCIA);
						resultado.setMensaje(DialogoUtilidades.this.obtenerMensajeWarning(evt.getPropertyName()));
					}
				}

				// Maps the final state to the dialog. FALLIDO shows the error and blocks
				// completion. ADVERTENCIA shows a warning but keeps the dialog complete.
				if (resultado.getEstado() == EstadoValidacion.FALLIDO) {
					DialogoUtilidades.this.setMessage(null);
					DialogoUtilidades.this.setErrorMessage(resultado.getMensaje());
					DialogoUtilidades.this.setDialogoCompleto(false);
				} else if (resultado.getEstado() == EstadoValidacion.ADVERTENCIA) {
					DialogoUtilidades.this.setErrorMessage(null);
					DialogoUtilidades.this.setMessage(resultado.getMensaje(), IMessageProvider.WARNING);
					DialogoUtilidades.this.setDialogoCompleto(true);
				}
			}

			// Fails the result when the model equals an existing entry, unless it equals
			// diviActual. For example, if the model equals list entry X and diviActual is a
			// different object, the validation fails with the registered message. If diviActual
			// equals the model, the check passes.
			public void ejecutarValidacionFinal(final ResultadoValidacion resultado) {

				if (!DialogoUtilidades.this.modeloDatos.equals(DialogoUtilidades.this.diviActual)
						&& DialogoUtilidades.this.dividExistents.contains(DialogoUtilidades.this.modeloDatos)) {
					resultado.fallarValidacion("las utilidades ya se encuentra registrado.");
				}
			}

		};

		// From this point every property change on the model triggers the validation above.
		modeloDatos.addPropertyChangeListener(listenerValModel);
		
	}
	
	/**
	 * Returns the warning text for one of the three property names handled in propertyChange, and
	 * an empty string for any other name. propertyChange only calls it for those three names, so
	 * the empty result is not reached from there.
	 */
	protected String obtenerMensajeWarning(final String propertyName) {
		
		if ("utilidadEjercicioInformado".equals(propertyName)) {
			return "Registre un valor equivalente a restar de la utilidad contable o del ejercicio, la participación de utilidades a trabajadores,  el impuesto a la renta causado o el anticipo de impuesto a la renta - el que fuere mayor -, y las reservas que corresponda. Verifique que dichos valores sean aquellos reportados  en su declaración de impuesto a la renta del período informado.";
		} else if ("utilidadReinvertidaConDerechoReduccion".equals(propertyName)) {
			return "Verifique que los valores reportados correspondan a aquellos informados en la casilla Utilidad a reinvertir y capitalizar de su declaración del impuesto a la renta del período informado.";
		} else if ("utilidadNoDistribEjerAntPeriodoInfor".equals(propertyName)) {
			return "Verique que los valores reportados correspondan a aquellos informados en las casillas \"Utilidad no Distribuida Ejercicios Anteriores\" (ganancias acumuladas de ejercicios anteriores) y \"Utilidad del Ejercicio\" (ganancia del ejercicio) de su declaración del impuesto a la renta del ejercicio inmediato anterior al periodo informado.";
		}
		
		
		return "";
	}

	/**
	 * Fixed initial size in pixels, width 724 and height 434.
	 */
	@Override
	protected Point getInitialSize() {
		return new Point(724, 434);
	}

	/**
	 * Builds the form as label and Text pairs in a two-column grid. The grid fills cells left to
	 * right, so each label created here or at the end of a helper sits beside the next Text
	 * created. Because of this, the helper calls and the statements around them must stay in this
	 * order.
	 */
	@SuppressWarnings("unused")
	@Override
	protected Control createDialogArea(final Composite parent) {
		
		this.setMessage("Ingrese los datos de las Utilidades");
		this.setTitle("Utilidades");
		
		final Composite area = (Composite) super.createDialogArea(parent);
		container = new Composite(area, SWT.NONE);

		// Two columns that do not share equal widths: labels go on the left and amount fields on
		// the right.
		final GridLayout gl_container = new GridLayout(2, false);
		container.setLayout(gl_container);
		final GridData gd_container = new GridData(GridData.FILL_BOTH);
		gd_container.widthHint = 498;
		gd_container.verticalAlignment = SWT.CENTER;
		gd_container.heightHint = 348;
		container.setLayoutData(gd_container);
		// Label widths are fixed by widthHint, while the Text fields use a grab-horizontal
		// GridData to take the remaining width.
		lblIUtilEjerAnterior = new Label(container, SWT.NONE);
		final GridData gd_lblIUtilEjerAnterior = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblIUtilEjerAnterior.heightHint = 20;
		gd_lblIUtilEjerAnterior.widthHint = 509;
		lblIUtilEjerAnterior.setLayoutData(gd_lblIUtilEjerAnterior);
		lblIUtilEjerAnterior.setText("Utilidad del ejercicio  informado:");

		txtUtilidadEjer = new Text(container, SWT.RIGHT);
		txtUtilidadEjer.setToolTipText("Registre un valor equivalente a restar de la utilidad contable o del ejercicio, la participación  de utilidades a trabajadores, el  gasto de impuesto a la renta (impuesto causado) y las resevas que corresponda.");
		// Lets function keys through. Any other key is accepted only if its character passes
		// Util.isDecimal, so letters are blocked at the keystroke.
		txtUtilidadEjer.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(final KeyEvent e) {
				if (Util.isFunctionKey(e.keyCode)) {
					e.doit = true;
				} else {
					e.doit = Util.isDecimal(e.character);
				}
			}
		});

		// Selecting all on focus lets a typed value replace the current one. On focus loss the
		// text is reformatted by Util.formatBigDecimal, and because the binding listens to
		// SWT.Modify, the reformatted value also reaches the model.
		txtUtilidadEjer.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(final FocusEvent e) {
				txtUtilidadEjer.selectAll();
			}

			@Override
			public void focusLost(final FocusEvent e) {
				txtUtilidadEjer.setText(Util.formatBigDecimal(txtUtilidadEjer.getText()));
			}

		});

		// At most 13 characters can be typed here. txtUtiDistrAnterior below allows 15.
		txtUtilidadEjer.setTextLimit(13);
		final GridData gd_txtUtilidadEjer = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);

		txtUtilidadEjer.setLayoutData(gd_txtUtilidadEjer);

		

		// This label occupies the left cell of the row whose right cell is txtUtiDistrDistinta,
		// which twoPart creates first.
		final Label lblUtilAnteriores = new Label(container, SWT.NONE);
		final GridData gd_lblUtilAnteriores = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblUtilAnteriores.heightHint = 20;
		gd_lblUtilAnteriores.widthHint = 504;
		lblUtilAnteriores.setLayoutData(gd_lblUtilAnteriores);
		lblUtilAnteriores.setText("Utilidad distribuida del ejercicio informado  distinta de utilidad a ser reinvertida:");
		// The helpers continue the grid from where this method stopped. Each one ends or starts so
		// that labels and fields stay paired across the call boundaries.
		twoPart(area, container);
		threeParts(area, container);
		fourParts(area, container);
		

		// Created after fourParts, so it pairs with txtUtiDistrAnterior as the last row.
		lbltotalUtilDist = new Label(container, SWT.NONE);
		final GridData gd_lbltotalUtilDist = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lbltotalUtilDist.widthHint = 507;
		gd_lbltotalUtilDist.heightHint = 35;
		lbltotalUtilDist.setLayoutData(gd_lbltotalUtilDist);
		lbltotalUtilDist.setText("Utilidad distribuida en el período informado correspondiente a ejercicios anteriores:");

		txtUtiDistrAnterior = new Text(container, SWT.RIGHT);
		txtUtiDistrAnterior.setToolTipText("En ningún caso puede ser mayor al valor registrado en el campo \"Utilidad generada en ejercicios anteriores que al inicio del período informado se hubiere encontrado pendiente de distribución\"");
		
		// Same select-on-focus and reformat-on-blur behaviour as the other fields. Here it is done
		// with an explicit selection range over the whole text.
		txtUtiDistrAnterior.addFocusListener(new FocusAdapter() {

			@Override
			public void focusGained(final FocusEvent evento) {
				txtUtiDistrAnterior.setSelection(0, txtUtiDistrAnterior.getText().length());

			}

			@Override
			public void focusLost(final FocusEvent evento) {
				txtUtiDistrAnterior.setText(Util.formatBigDecimal(txtUtiDistrAnterior.getText()));

			}

		});

		txtUtiDistrAnterior.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(final KeyEvent e) {

				if (Util.isFunctionKey(e.keyCode)) {
					e.doit = true;
				} else {
					e.doit = Util.isDecimal(e.character);
				}

			}
		});
		
				
	
		// This field alone allows 15 characters instead of 13.
		txtUtiDistrAnterior.setTextLimit(15);
		final GridData gd_txtUtiDistrAnterior = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		txtUtiDistrAnterior.setLayoutData(gd_txtUtiDistrAnterior);
		// These defaults are valid only after the helpers have created every Text field. The
		// initial synchronization in initDataBindings then copies the model's values into the
		// fields.
		txtUtilidadEjer.setText("0.00");
	
		txtUtiDistrDistinta.setText("0.00");

		txtUtiReinvertidaConDer.setText("0.00");
		txtUtiReinvertidaSinDer.setText("0.00");
		txtUtiPagadaAnticipada.setText("0.00");
		txtUtiNoDistriEjerAnt.setText("0.00");
		txtUtiNoDistrAnteInformado.setText("0.00");
		txtUtiDistrAnterior.setText("0.00");
		
		// Bindings are created before the validation listener is attached. Their initial
		// model-to-field synchronization therefore does not run the validation.
		mbindingContext = initDataBindings();
		procesarModeloDatos();

		return area;
	}

	/**
	 * Creates the Text for the row started by lblUtilAnteriores, followed by the
	 * reinvestment-with-right pair. It ends with a label whose field is the first widget created
	 * by threeParts.
	 */
	protected void twoPart(final Composite area, final Composite container) {
		txtUtiDistrDistinta = new Text(container, SWT.RIGHT);
		txtUtiDistrDistinta.setToolTipText("Puede ser menor o igual al valor registrado en el campo \"Utilidad del ejercicio informado\"");

		txtUtiDistrDistinta.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(final KeyEvent e) {
				if (Util.isFunctionKey(e.keyCode)) {
					e.doit = true;
				} else {
					e.doit = Util.isDecimal(e.character);
				}

			}
		});

		txtUtiDistrDistinta.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(final FocusEvent evento) {
				txtUtiDistrDistinta.setSelection(0, txtUtiDistrDistinta.getText().length());
			}

			@Override
			public void focusLost(final FocusEvent evento) {
				txtUtiDistrDistinta.setText(Util.formatBigDecimal(txtUtiDistrDistinta.getText()));
			}

		});

		txtUtiDistrDistinta.setTextLimit(13);
		final GridData gd_txtUtiDistrDistinta = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		txtUtiDistrDistinta.setLayoutData(gd_txtUtiDistrDistinta);

		// Starts the row whose field is txtUtiReinvertidaConDer, created just below.
		final Label lblUtilDistEjerAntPInfor = new Label(container, SWT.NONE);
		final GridData gd_lblUtilDistEjerAntPInfor = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblUtilDistEjerAntPInfor.heightHint = 28;
		gd_lblUtilDistEjerAntPInfor.widthHint = 494;
		lblUtilDistEjerAntPInfor.setLayoutData(gd_lblUtilDistEjerAntPInfor);
		lblUtilDistEjerAntPInfor.setText("Utilidad del ejercicio informado a ser reinvertida con derecho a reducción\r\n"
				+ " de la tarifa de Impuesto a la Renta (en los términos del art. 37 LRTI):");

		// The only field whose focus changes also update the model, through
		// setEstadoReinvertidaConDer.
		txtUtiReinvertidaConDer = new Text(container, SWT.RIGHT);
		txtUtiReinvertidaConDer.setToolTipText("Verique que los valores reportados correspondan a aquellos informados en la casilla \"Utilidad a reinvertir y capitalizar\" de su declaración del impuesto a la renta del período informado");
		txtUtiReinvertidaConDer.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(final KeyEvent e) {
				if (Util.isFunctionKey(e.keyCode)) {
					e.doit = true;
				} else {
					e.doit = Util.isDecimal(e.character);
				}
			}
		});

		// On focus gain the flag is set to true. On focus loss the text is reformatted first, and
		// the flag is reset afterwards. The model therefore receives the reformatted value while
		// the flag is still true.
		txtUtiReinvertidaConDer.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(final FocusEvent evento) {
				txtUtiReinvertidaConDer.setSelection(0, txtUtiReinvertidaConDer.getText().length());
				
				modeloDatos.setEstadoReinvertidaConDer(true);
				
			}

			@Override
			public void focusLost(final FocusEvent evento) {
				txtUtiReinvertidaConDer.setText(Util.formatBigDecimal(txtUtiReinvertidaConDer.getText()));
				modeloDatos.setEstadoReinvertidaConDer(false);
			}

		});

		txtUtiReinvertidaConDer.setTextLimit(13);
		final GridData gd_txtUtiReinvertidaConDer = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		txtUtiReinvertidaConDer.setLayoutData(gd_txtUtiReinvertidaConDer);

		// This label ends the method. The field it describes is txtUtiReinvertidaSinDer, the first
		// widget threeParts creates, so the two calls must stay adjacent.
		final Label lblUtilPagAnticipado = new Label(container, SWT.NONE);
		final GridData gd_lblUtilPagAnticipado = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblUtilPagAnticipado.heightHint = 30;
		gd_lblUtilPagAnticipado.widthHint = 505;
		lblUtilPagAnticipado.setLayoutData(gd_lblUtilPagAnticipado);
		lblUtilPagAnticipado.setText("Utilidad del ejercicio informado a ser reinvertida sin derecho a reducción\r\n"
				+ "de la tarifa de Impuesto a la Renta (fuera de los términos del art. 37 LRTI):");

		
	}

	/**
	 * Creates the field for the label left by twoPart, then the pair for profit distributed in
	 * advance.
	 */
	protected void threeParts(final Composite area, final Composite container) {
		txtUtiReinvertidaSinDer = new Text(container, SWT.RIGHT);
		txtUtiReinvertidaSinDer.setToolTipText("Puede ser menor o igual al valor registrado en el campo \"Utilidad del ejercicio informado\" ");

		txtUtiReinvertidaSinDer.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(final KeyEvent e) {
				if (Util.isFunctionKey(e.keyCode)) {
					e.doit = true;
				} else {
					e.doit = Util.isDecimal(e.character);
				}

			}
		});

		txtUtiReinvertidaSinDer.addFocusListener(new FocusAdapter() {

			@Override
			public void focusGained(final FocusEvent evento) {
				txtUtiReinvertidaSinDer.setSelection(0, txtUtiReinvertidaSinDer.getText().length());
			}

			@Override
			public void focusLost(final FocusEvent evento) {
				txtUtiReinvertidaSinDer.setText(Util.formatBigDecimal(txtUtiReinvertidaSinDer.getText()));
			}

		});

		txtUtiReinvertidaSinDer.setTextLimit(13);
		final GridData gd_txtUtiReinvertidaSinDer = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		txtUtiReinvertidaSinDer.setLayoutData(gd_txtUtiReinvertidaSinDer);

		final Label lblUtilRConDReduccion = new Label(container, SWT.NONE);
		final GridData gd_lblUtilRConDReduccion = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblUtilRConDReduccion.heightHint = 20;
		gd_lblUtilRConDReduccion.widthHint = 504;
		lblUtilRConDReduccion.setLayoutData(gd_lblUtilRConDReduccion);
		lblUtilRConDReduccion.setText("Utilidad del ejercicio informado distribuida por anticipado:");

		// Unlike the other fields, this one gets no tooltip. Its filtering, focus and length
		// settings match the others.
		txtUtiPagadaAnticipada = new Text(container, SWT.RIGHT);

	

		txtUtiPagadaAnticipada.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(final KeyEvent e) {

				if (Util.isFunctionKey(e.keyCode)) {
					e.doit = true;
				} else {
					e.doit = Util.isDecimal(e.character);
				}
			}
		});

		txtUtiPagadaAnticipada.addFocusListener(new FocusAdapter() {

			@Override
			public void focusGained(final FocusEvent evento) {
				txtUtiPagadaAnticipada.setSelection(0, txtUtiPagadaAnticipada.getText().length());
			}

			@Override
			public void focusLost(final FocusEvent evento) {
				txtUtiPagadaAnticipada.setText(Util.formatBigDecimal(txtUtiPagadaAnticipada.getText()));

			}

		});

		txtUtiPagadaAnticipada.setTextLimit(13);
		final GridData gd_txtUtiPagadaAnticipada = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		txtUtiPagadaAnticipada.setLayoutData(gd_txtUtiPagadaAnticipada);
		

	}

	/**
	 * Adds the last two label and field pairs before createDialogArea appends the final row. Both
	 * rows begin with a label, so they do not depend on widgets from the previous helper.
	 */
	protected void fourParts(final Composite area, final Composite container) {
		lblUtilRSinDeRed = new Label(container, SWT.NONE);
		final GridData gd_lblUtilRSinDeRed = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblUtilRSinDeRed.heightHint = 23;
		gd_lblUtilRSinDeRed.widthHint = 505;
		lblUtilRSinDeRed.setLayoutData(gd_lblUtilRSinDeRed);
		lblUtilRSinDeRed.setText("Utilidad no distribuida del ejercicio  informado:");

		// The tooltip describes this value as the informed profit minus the three distributed or
		// reinvested amounts. For example, 1000.00 minus 200.00, 300.00 and 100.00 gives 400.00.
		txtUtiNoDistriEjerAnt = new Text(container, SWT.RIGHT);
		txtUtiNoDistriEjerAnt.setToolTipText("Debe ser igual al valor que resulte de restar del valor reportado en el  campo \"Utilidad del ejercicio informado\"  los valores reportados en los campos \"Utilidad distribuida del ejercicio informado distinta de utilidad a ser reinvertida\", \"Utilidad del ejercicio informado a ser reinvertida con derecho a reducción de la tarifa de Impuesto a la Renta (en los términos del art. 37 LRTI)\" y \" Utilidad del ejercicio informado a ser reinvertida sin derecho a reducción de la tarifa de Impuesto a la Renta (fuera de los términos del art. 37 LRTI)\"");
		txtUtiNoDistriEjerAnt.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(final KeyEvent e) {
				if (Util.isFunctionKey(e.keyCode)) {
					e.doit = true;
				} else {
					e.doit = Util.isDecimal(e.character);
				}
			}
		});

		txtUtiNoDistriEjerAnt.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(final FocusEvent evento) {
				txtUtiNoDistriEjerAnt.setSelection(0, txtUtiNoDistriEjerAnt.getText().length());
			}

			@Override
			public void focusLost(final FocusEvent evento) {
				txtUtiNoDistriEjerAnt.setText(Util.formatBigDecimal(txtUtiNoDistriEjerAnt.getText()));
			}

		});

		txtUtiNoDistriEjerAnt.setTextLimit(13);
		final GridData gd_txtUtiNoDistriEjerAnt = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		txtUtiNoDistriEjerAnt.setLayoutData(gd_txtUtiNoDistriEjerAnt);

		// Created with SWT.WRAP so the long text can break within its 28-pixel height hint.
		lblUtilDisEjeAnt = new Label(container, SWT.WRAP);
		final GridData gd_lblUtilDisEjeAnt = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblUtilDisEjeAnt.heightHint = 28;
		gd_lblUtilDisEjeAnt.widthHint = 551;
		lblUtilDisEjeAnt.setLayoutData(gd_lblUtilDisEjeAnt);
		lblUtilDisEjeAnt.setText("Utilidad generada en ejercicios anteriores que al inicio del período informado se hubiere encontrado pendiente de distribución:");

		txtUtiNoDistrAnteInformado = new Text(container, SWT.RIGHT);
		txtUtiNoDistrAnteInformado.setToolTipText("\"Verifique que los valores reportados correspondan a aquellos informados en las casillas \"Utilidad no Distribuida Ejercicios Anteriores\" y \"Utilidad del Ejercicio\" de su declaración del impuesto a la renta del ejercicio inmediato anterior al periodo informado.\"");

		txtUtiNoDistrAnteInformado.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(final KeyEvent e) {

				if (Util.isFunctionKey(e.keyCode)) {
					e.doit = true;
				} else {
					e.doit = Util.isDecimal(e.character);
				}

			}
		});

		txtUtiNoDistrAnteInformado.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(final FocusEvent evento) {
				txtUtiNoDistrAnteInformado.setSelection(0, txtUtiNoDistrAnteInformado.getText().length());
			}

			@Override
			public void focusLost(final FocusEvent evento) {
				txtUtiNoDistrAnteInformado.setText(Util.formatBigDecimal(txtUtiNoDistrAnteInformado.getText()));
			}

		});

		txtUtiNoDistrAnteInformado.setTextLimit(13);
		final GridData gd_txtUtiNoDistrAnteInformado = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		txtUtiNoDistrAnteInformado.setLayoutData(gd_txtUtiNoDistrAnteInformado);
	}

	/**
	 * Only stores the reference. It must be called before setModeloMaster and before the dialog
	 * area is created.
	 */
	@Override
	public void setModeloDatos(final DatosDeclaracionUtil modeloDatos) {
		this.modeloDatos = modeloDatos;
	}

	/**
	 * Binds each of the eight Text fields to one model property, matched by the bean property name
	 * string, with default update strategies. Observing SWT.Modify pushes every edit, including
	 * programmatic setText calls, into the model. Changes to the model flow back into the fields.
	 * The property names must match the model's bean properties exactly.
	 */
	protected DataBindingContext initDataBindings() {
		final DataBindingContext bindingContext = new DataBindingContext();
		final IObservableValue txtUtilidadEjerObserveTextObserveWidget = SWTObservables.observeText(txtUtilidadEjer, SWT.Modify);
		// The string "utilidadEjer" is the bean property this field writes to. It differs from the
		// names tested in propertyChange.
		final IObservableValue modeloDatosUtilidadEjerObserveValue = BeansObservables.observeValue(modeloDatos, "utilidadEjer");
		bindingContext.bindValue(txtUtilidadEjerObserveTextObserveWidget, modeloDatosUtilidadEjerObserveValue, null, null);
		final IObservableValue txtUtiDistrDistintaObserveTextObserveWidget = SWTObservables.observeText(txtUtiDistrDistinta, SWT.Modify);
		final IObservableValue modeloDatosUtiDistrDistintaObserveValue = BeansObservables.observeValue(modeloDatos, "utiDistrDistinta");
		bindingContext.bindValue(txtUtiDistrDistintaObserveTextObserveWidget, modeloDatosUtiDistrDistintaObserveValue, null, null);

		final IObservableValue txtUtiReinvertidaConDerObserveTextObserveWidget = SWTObservables.observeText(txtUtiReinvertidaConDer, SWT.Modify);
		final IObservableValue modeloDatosUtiReinvertidaConDerObserveValue = BeansObservables.observeValue(modeloDatos, "utiReinvertidaConDer");
		bindingContext.bindValue(txtUtiReinvertidaConDerObserveTextObserveWidget, modeloDatosUtiReinvertidaConDerObserveValue, null, null);
		final IObservableValue txtUtiReinvertidaSinDerObserveTextObserveWidget = SWTObservables.observeText(txtUtiReinvertidaSinDer, SWT.Modify);
		final IObservableValue modeloDatosUtiReinvertidaSinDerObserveValue = BeansObservables.observeValue(modeloDatos, "utiReinvertidaSinDer");
		bindingContext.bindValue(txtUtiReinvertidaSinDerObserveTextObserveWidget, modeloDatosUtiReinvertidaSinDerObserveValue, null, null);
		final IObservableValue txtUtiPagadaAnticipadaObserveTextObserveWidget = SWTObservables.observeText(txtUtiPagadaAnticipada, SWT.Modify);
		final IObservableValue modeloDatosUtiPagadaAnticipadaObserveValue = BeansObservables.observeValue(modeloDatos, "utiPagadaAnticipada");
		bindingContext.bindValue(txtUtiPagadaAnticipadaObserveTextObserveWidget, modeloDatosUtiPagadaAnticipadaObserveValue, null, null);
		final IObservableValue txtUtiNoDistriEjerAntObserveTextObserveWidget = SWTObservables.observeText(txtUtiNoDistriEjerAnt, SWT.Modify);
		final IObservableValue modeloDatosUtiNoDistriEjerAntObserveValue = BeansObservables.observeValue(modeloDatos, "utiNoDistriEjerAnt");
		bindingContext.bindValue(txtUtiNoDistriEjerAntObserveTextObserveWidget, modeloDatosUtiNoDistriEjerAntObserveValue, null, null);
		final IObservableValue txtUtiNoDistrAnteInformadoObserveTextObserveWidget = SWTObservables.observeText(txtUtiNoDistrAnteInformado, SWT.Modify);
		final IObservableValue modeloDatosUtiNoDistrAnteInformadoObserveValue = BeansObservables.observeValue(modeloDatos, "utiNoDistrAnteInformado");
		bindingContext.bindValue(txtUtiNoDistrAnteInformadoObserveTextObserveWidget, modeloDatosUtiNoDistrAnteInformadoObserveValue, null, null);
		final IObservableValue txtUtiDistrAnteriorObserveTextObserveWidget = SWTObservables.observeText(txtUtiDistrAnterior, SWT.Modify);
		final IObservableValue modeloDatosUtiDistrAnteriorObserveValue = BeansObservables.observeValue(modeloDatos, "utiDistrAnterior");
		bindingContext.bindValue(txtUtiDistrAnteriorObserveTextObserveWidget, modeloDatosUtiDistrAnteriorObserveValue, null, null);
		// The caller stores this context in mbindingContext, so that close can dispose it.
		return bindingContext;
	}



}
