/* Stand-in for the Nebula CDateTime date field (outside code, not available); written from its callers. */
package org.eclipse.nebula.widgets.cdatetime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Campo de fecha que admite "sin fecha": un texto con la fecha en el patron
 * dado (o el texto de nulo) y un boton que abre un calendario de SWT. Avisa a
 * sus SelectionListener cada vez que la fecha cambia.
 */
public class CDateTime extends Composite {

	private final Text texto;
	private final Button boton;
	private Date seleccion;
	private String patron = "dd/MM/yyyy";
	private String textoNulo = "";
	private boolean editable;

	/**
	 * @param parent contenedor
	 * @param style estilo (se acepta por compatibilidad; el campo siempre tiene borde y calendario)
	 */
	public CDateTime(final Composite parent, final int style) {
		super(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 0;
		setLayout(layout);
		texto = new Text(this, SWT.BORDER);
		texto.setEditable(false);
		texto.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		texto.addListener(SWT.DefaultSelection, e -> leerTexto());
		texto.addListener(SWT.FocusOut, e -> leerTexto());
		boton = new Button(this, SWT.ARROW | SWT.DOWN);
		boton.addListener(SWT.Selection, e -> abrirCalendario());
		mostrar();
	}

	/** Muestra la fecha seleccionada o el texto de nulo. */
	private void mostrar() {
		texto.setText(seleccion == null ? textoNulo : new SimpleDateFormat(patron).format(seleccion));
	}

	/** Toma la fecha escrita por el usuario cuando el campo es editable. */
	private void leerTexto() {
		if (!editable) {
			return;
		}
		String valor = texto.getText().trim();
		if (valor.isEmpty() || valor.equals(textoNulo)) {
			cambiar(null);
			return;
		}
		try {
			SimpleDateFormat formato = new SimpleDateFormat(patron);
			formato.setLenient(false);
			cambiar(formato.parse(valor));
		} catch (ParseException e) {
			mostrar();
		}
	}

	/** Fija la fecha y avisa a los listeners si cambio. */
	private void cambiar(final Date fecha) {
		boolean cambio = fecha == null ? seleccion != null : !fecha.equals(seleccion);
		seleccion = fecha;
		mostrar();
		if (cambio) {
			Event evento = new Event();
			evento.widget = this;
			notifyListeners(SWT.Selection, evento);
		}
	}

	/** Abre el calendario bajo el campo; "Aceptar" o doble clic toman el dia. */
	private void abrirCalendario() {
		final Shell popup = new Shell(getShell(), SWT.TOOL | SWT.ON_TOP);
		popup.setLayout(new GridLayout(1, false));
		final DateTime calendario = new DateTime(popup, SWT.CALENDAR);
		Calendar inicial = Calendar.getInstance();
		if (seleccion != null) {
			inicial.setTime(seleccion);
		}
		calendario.setDate(inicial.get(Calendar.YEAR), inicial.get(Calendar.MONTH), inicial.get(Calendar.DAY_OF_MONTH));
		Button aceptar = new Button(popup, SWT.PUSH);
		aceptar.setText("Aceptar");
		aceptar.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
		Runnable tomar = () -> {
			Calendar dia = Calendar.getInstance();
			dia.clear();
			dia.set(calendario.getYear(), calendario.getMonth(), calendario.getDay());
			popup.close();
			cambiar(dia.getTime());
		};
		aceptar.addListener(SWT.Selection, e -> tomar.run());
		calendario.addListener(SWT.DefaultSelection, e -> tomar.run());
		popup.pack();
		Point origen = toDisplay(0, getSize().y);
		popup.setLocation(origen);
		popup.open();
	}

	/**
	 * @param selection fecha a mostrar, o null para "sin fecha"
	 */
	public void setSelection(final Date selection) {
		seleccion = selection;
		mostrar();
	}

	/**
	 * @return la fecha seleccionada, o null
	 */
	public Date getSelection() {
		return seleccion;
	}

	/**
	 * @param pattern patron de SimpleDateFormat, por ejemplo dd/MM/yyyy
	 */
	public void setPattern(final String pattern) {
		patron = pattern;
		mostrar();
	}

	/**
	 * @param text texto que se muestra cuando no hay fecha
	 */
	public void setNullText(final String text) {
		textoNulo = text == null ? "" : text;
		mostrar();
	}

	/**
	 * @param editable true si la fecha tambien puede escribirse
	 */
	public void setEditable(final boolean editable) {
		this.editable = editable;
		texto.setEditable(editable);
	}

	@Override
	public void setEnabled(final boolean enabled) {
		super.setEnabled(enabled);
		texto.setEnabled(enabled);
		boton.setEnabled(enabled);
	}

	/**
	 * @param listener recibe widgetSelected cada vez que la fecha cambia
	 */
	public void addSelectionListener(final SelectionListener listener) {
		addListener(SWT.Selection, e -> listener.widgetSelected(new SelectionEvent(e)));
	}
}
