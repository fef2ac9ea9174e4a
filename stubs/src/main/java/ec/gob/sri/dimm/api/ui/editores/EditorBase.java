/* Stand-in for the host program's UI framework: annex editor (outside code, not available); written from its callers. */
package ec.gob.sri.dimm.api.ui.editores;

import ec.gob.sri.dimm.api.modelo.ObjetoModelo;
import ec.gob.sri.dimm.api.modelo.persistencia.AdministradorPersistencia;

import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.editor.FormEditor;

/**
 * Editor de formularios de un anexo. Toma el modelo de su
 * {@link InputEditorModeloBase}, queda modificado cuando el modelo avisa un
 * cambio, y al guardar conserva el anexo en curso por medio de
 * {@link #obtenerAdministradorPersistencia()}. Las acciones de
 * {@link #crearAccionesGenerales()} se muestran en la cabecera de cada pagina.
 *
 * @param <M> tipo del modelo del anexo
 * @param <I> tipo de los datos de entrada del editor
 */
public abstract class EditorBase<M extends Serializable, I extends InputEditorModeloBase<M>> extends FormEditor {

	/** Modelo del anexo que presenta el editor. */
	protected M modeloDatos;

	/** Datos de entrada con los que se abrio el editor. */
	protected I datosInput;

	/** Guarda el anexo en curso; lo crea {@link #obtenerAdministradorPersistencia()}. */
	protected AdministradorPersistencia<M> administradorPersistencia;

	private List<Action> accionesGenerales;

	private boolean modificado;

	private final PropertyChangeListener listenerCambios = evento -> marcarModificado();

	@SuppressWarnings("unchecked")
	@Override
	public void init(final IEditorSite site, final IEditorInput input) throws PartInitException {
		if (!(input instanceof InputEditorModeloBase)) {
			throw new PartInitException("Datos de entrada no validos para el editor: " + input);
		}
		super.init(site, input);
		datosInput = (I) input;
		modeloDatos = datosInput.getModeloDatos();
		setPartName(datosInput.getToolTipText());
		setTitleToolTip(datosInput.getToolTipText());
		if (modeloDatos instanceof ObjetoModelo) {
			((ObjetoModelo) modeloDatos).addPropertyChangeListener(listenerCambios);
		}
	}

	/**
	 * @return las acciones generales del editor (se crean una vez)
	 */
	public List<Action> getAccionesGenerales() {
		if (accionesGenerales == null) {
			accionesGenerales = crearAccionesGenerales();
		}
		return accionesGenerales;
	}

	/**
	 * Acciones que el usuario puede ejecutar desde cualquier pagina del editor.
	 *
	 * @return las acciones, en el orden en que se muestran
	 */
	protected abstract List<Action> crearAccionesGenerales();

	/**
	 * @return el administrador que guarda el anexo en curso
	 */
	public abstract AdministradorPersistencia<M> obtenerAdministradorPersistencia();

	private void marcarModificado() {
		if (!modificado) {
			modificado = true;
			editorDirtyStateChanged();
		}
	}

	@Override
	public boolean isDirty() {
		return modificado || super.isDirty();
	}

	@Override
	public void doSave(final IProgressMonitor monitor) {
		commitPages(true);
		if (obtenerAdministradorPersistencia().serializarObjeto(modeloDatos)) {
			modificado = false;
			editorDirtyStateChanged();
		} else {
			mostrarError("No se ha podido guardar el anexo en curso.");
		}
	}

	@Override
	public void doSaveAs() {
		// el anexo en curso solo se guarda en su ubicacion propia.
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	@Override
	public void dispose() {
		if (modeloDatos instanceof ObjetoModelo) {
			((ObjetoModelo) modeloDatos).removePropertyChangeListener(listenerCambios);
		}
		super.dispose();
	}

	/**
	 * @param mensaje mensaje de error para el usuario
	 */
	protected void mostrarError(final String mensaje) {
		MessageDialog.openError(getSite().getShell(), datosInput.getName(), mensaje);
	}

	/**
	 * @param mensaje mensaje informativo para el usuario
	 */
	protected void mostrarInformacion(final String mensaje) {
		MessageDialog.openInformation(getSite().getShell(), datosInput.getName(), mensaje);
	}

	/**
	 * @param mensaje pregunta de confirmacion
	 * @return true si el usuario confirmo
	 */
	protected boolean mostrarConfirmacion(final String mensaje) {
		return MessageDialog.openConfirm(getSite().getShell(), datosInput.getName(), mensaje);
	}
}
