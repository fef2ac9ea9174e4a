/* Stand-in for the host program's UI framework: editor form page (outside code, not available); written from its callers. */
package ec.gob.sri.dimm.api.ui.paginas;

import ec.gob.sri.dimm.api.ui.editores.EditorBase;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.ScrolledForm;

/**
 * Pagina de formulario de un editor del programa. Su cabecera lleva el
 * titulo de la pagina y, bajo el, las acciones generales del editor.
 *
 * @param <E> tipo del editor
 */
public abstract class PaginaBase<E extends EditorBase<?, ?>> extends FormPage {

	private ToolBarManager barraAcciones;

	/**
	 * @param editor editor al que pertenece la pagina
	 * @param id identificador de la pagina
	 * @param title titulo de la pestania
	 */
	protected PaginaBase(final E editor, final String id, final String title) {
		super(editor, id, title);
	}

	@SuppressWarnings("unchecked")
	@Override
	public E getEditor() {
		return (E) super.getEditor();
	}

	/**
	 * Crea el contenido y pone las acciones generales del editor en la
	 * cabecera del formulario, bajo el titulo (a la izquierda, visibles aunque
	 * el contenido sea mas ancho que el editor).
	 */
	@Override
	public void createPartControl(final Composite parent) {
		super.createPartControl(parent);
		ScrolledForm formulario = getManagedForm().getForm();
		if (formulario.getText() == null || formulario.getText().isEmpty()) {
			formulario.setText(getPartName());
		}
		getManagedForm().getToolkit().decorateFormHeading(formulario.getForm());
		barraAcciones = new ToolBarManager(SWT.FLAT | SWT.HORIZONTAL);
		for (Action accion : getEditor().getAccionesGenerales()) {
			barraAcciones.add(accion);
		}
		formulario.getForm().setHeadClient(barraAcciones.createControl(formulario.getForm().getHead()));
	}

	@Override
	public void dispose() {
		if (barraAcciones != null) {
			barraAcciones.dispose();
		}
		super.dispose();
	}

	/**
	 * @param mensaje mensaje de error para el usuario
	 */
	protected void mostrarError(final String mensaje) {
		MessageDialog.openError(getSite().getShell(), getEditor().getTitle(), mensaje);
	}

	/**
	 * @param mensaje advertencia para el usuario
	 */
	protected void mostrarAdvertencia(final String mensaje) {
		MessageDialog.openWarning(getSite().getShell(), getEditor().getTitle(), mensaje);
	}

	/**
	 * @param mensaje pregunta de confirmacion
	 * @return true si el usuario confirmo
	 */
	protected boolean mostrarConfirmacion(final String mensaje) {
		return MessageDialog.openConfirm(getSite().getShell(), getEditor().getTitle(), mensaje);
	}
}
