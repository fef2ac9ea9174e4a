/* Stand-in for the host program's UI framework: validation messages dialog (outside code, not available); written from its callers. */
package ec.gob.sri.dimm.api.ui.dialogos;

import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPartSite;

/**
 * Muestra la lista de mensajes de una validacion (errores y advertencias),
 * uno por linea, en un texto que puede copiarse.
 */
public class DialogoMensajes extends TitleAreaDialog {

	private final String titulo;
	private final List<String> mensajes;

	/**
	 * @param site sitio de la parte sobre la que se abre
	 * @param titulo titulo del dialogo
	 * @param mensajes mensajes a mostrar
	 */
	public DialogoMensajes(final IWorkbenchPartSite site, final String titulo, final List<String> mensajes) {
		this(site.getShell(), titulo, mensajes);
	}

	/**
	 * @param shell ventana sobre la que se abre
	 * @param titulo titulo del dialogo
	 * @param mensajes mensajes a mostrar
	 */
	public DialogoMensajes(final Shell shell, final String titulo, final List<String> mensajes) {
		super(shell);
		this.titulo = titulo;
		this.mensajes = mensajes;
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	@Override
	protected void configureShell(final Shell shell) {
		super.configureShell(shell);
		shell.setText(titulo);
	}

	@Override
	protected Control createDialogArea(final Composite parent) {
		setTitle(titulo);
		setMessage(String.format("Se encontraron %d observaciones; corríjalas e intente nuevamente.", mensajes.size()),
				IMessageProvider.ERROR);
		Composite area = (Composite) super.createDialogArea(parent);
		Text texto = new Text(area, SWT.BORDER | SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL);
		texto.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		StringBuilder contenido = new StringBuilder();
		for (String mensaje : mensajes) {
			contenido.append("- ").append(mensaje).append(System.lineSeparator());
		}
		texto.setText(contenido.toString());
		return area;
	}

	@Override
	protected void createButtonsForButtonBar(final Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
	}

	@Override
	protected Point getInitialSize() {
		return new Point(640, 420);
	}
}
