/* Stand-in for the host program's UI framework: annex import wizard (outside code, not available); written from its callers. */
package ec.gob.sri.dimm.api.ui.asistentes;

import ec.gob.sri.dimm.api.logger.PluginLogger;
import ec.gob.sri.dimm.api.ui.editores.InputEditorModeloBase;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.PartInitException;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Asistente que importa un anexo desde su archivo XML y lo abre en su
 * editor. Al finalizar: toma el archivo ({@link #getArchivoXML()}), lo valida
 * ({@link #validarAnexo(File)}), lo lee como documento XML, arma el modelo
 * ({@link #obtenerModelo(Document)}) y abre el editor con los datos de
 * {@link #obtenerInputEditor(Object)}. Cualquier paso fallido deja el
 * asistente abierto.
 *
 * @param <M> tipo del modelo del anexo
 */
public abstract class AsistenteImportacion<M> extends AsistenteBase implements IImportWizard {

	private static final String ID_PLUGIN = "ec.gob.sri.dimm.api";

	private final String idEditor;

	/**
	 * @param titulo titulo de la ventana del asistente
	 * @param idEditor identificador del editor que presenta el anexo importado
	 */
	protected AsistenteImportacion(final String titulo, final String idEditor) {
		this.idEditor = idEditor;
		setWindowTitle(titulo);
	}

	/**
	 * @return el archivo XML elegido por el usuario, o null
	 */
	protected abstract File getArchivoXML();

	/**
	 * Valida el archivo y muestra al usuario los problemas encontrados.
	 *
	 * @param archivoAnexo archivo XML del anexo
	 * @return true si el anexo puede importarse
	 */
	protected abstract boolean validarAnexo(File archivoAnexo);

	/**
	 * @param documentoAnexo documento XML del anexo
	 * @return el modelo del anexo, o null si no pudo armarse
	 */
	protected abstract M obtenerModelo(Document documentoAnexo);

	/**
	 * @param modeloImportado modelo del anexo importado
	 * @return los datos de entrada del editor
	 */
	protected abstract InputEditorModeloBase<M> obtenerInputEditor(M modeloImportado);

	@Override
	public boolean performFinish() {
		File archivo = getArchivoXML();
		if (archivo == null) {
			mostrarError("Seleccione el archivo XML del anexo que desea importar.");
			return false;
		}
		if (!validarAnexo(archivo)) {
			return false;
		}
		Document documento;
		try {
			documento = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(archivo);
		} catch (ParserConfigurationException | SAXException | IOException e) {
			PluginLogger.logError("No se pudo leer el anexo " + archivo, ID_PLUGIN, e);
			mostrarError("No se ha podido leer el archivo XML del anexo.");
			return false;
		}
		M modelo = obtenerModelo(documento);
		if (modelo == null) {
			return false;
		}
		try {
			getActivePage().openEditor(obtenerInputEditor(modelo), idEditor);
		} catch (PartInitException e) {
			PluginLogger.logError("No se pudo abrir el editor del anexo importado.", ID_PLUGIN, e);
			mostrarError("Se ha producido un error al abrir el editor del anexo.");
			return false;
		}
		return true;
	}
}
