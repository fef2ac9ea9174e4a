/* Stand-in for the host program's UI framework: dialog (outside code, not available); written from its callers. */
package ec.gob.sri.dimm.api.ui.dialogos;

import ec.gob.sri.dimm.api.modelo.validacion.ListenerValidacionModeloDialogo;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPartSite;

/**
 * Dialogo con titulo y area de mensajes, abierto sobre la ventana de una
 * parte (editor) del workbench. El boton Aceptar se habilita segun
 * {@link #setDialogoCompleto(boolean)}; si un listener de validacion esta
 * atado al dialogo, Aceptar valida el modelo otra vez y no cierra el dialogo
 * mientras haya error.
 */
public abstract class DialogoBase extends TitleAreaDialog {

	private boolean dialogoCompleto = true;
	private ListenerValidacionModeloDialogo listenerValidacion;

	/**
	 * @param site sitio de la parte sobre la que se abre el dialogo
	 */
	protected DialogoBase(final IWorkbenchPartSite site) {
		super(site.getShell());
	}

	/**
	 * @param completo true si los datos permiten aceptar el dialogo
	 */
	public void setDialogoCompleto(final boolean completo) {
		this.dialogoCompleto = completo;
		Button aceptar = getButton(IDialogConstants.OK_ID);
		if (aceptar != null && !aceptar.isDisposed()) {
			aceptar.setEnabled(completo);
		}
	}

	/**
	 * Ata el listener que valida el modelo del dialogo; lo llama el propio
	 * listener al crearse.
	 *
	 * @param listener listener de validacion del modelo
	 */
	public void setListenerValidacion(final ListenerValidacionModeloDialogo listener) {
		this.listenerValidacion = listener;
	}

	@Override
	protected void createButtonsForButtonBar(final Composite parent) {
		super.createButtonsForButtonBar(parent);
		getButton(IDialogConstants.OK_ID).setEnabled(dialogoCompleto);
	}

	/**
	 * Abre el dialogo con el tamanio que pide, o mayor si su contenido no cabe
	 * en el (con las fuentes de GTK el contenido ocupa mas que el tamanio fijo
	 * de algunos dialogos).
	 */
	@Override
	protected void initializeBounds() {
		super.initializeBounds();
		Shell ventana = getShell();
		Point necesario = ventana.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
		Rectangle actual = ventana.getBounds();
		if (necesario.x > actual.width || necesario.y > actual.height) {
			ventana.setBounds(getConstrainedShellBounds(new Rectangle(actual.x, actual.y,
					Math.max(actual.width, necesario.x), Math.max(actual.height, necesario.y))));
		}
	}

	@Override
	protected void okPressed() {
		if (listenerValidacion != null) {
			listenerValidacion.validarModelo();
		}
		if (dialogoCompleto) {
			super.okPressed();
		}
	}
}
