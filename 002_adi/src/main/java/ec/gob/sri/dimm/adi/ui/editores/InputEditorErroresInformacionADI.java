package ec.gob.sri.dimm.adi.ui.editores;

import ec.gob.sri.dimm.api.ui.editores.InputEditorBase;

import java.io.File;

/**
 * Clase que contiene los datos necesarios para la configuracion del editor de
 * los errores de información en los datos del anexo de dividendos.
 */
public class InputEditorErroresInformacionADI extends InputEditorBase {

	private File archivoErrores;
	private File archivoAnexo;

	/**
	 * The editor copies these references in init, so setting them afterwards doesn't reach an open
	 * editor.
	 */
	public void setArchivoErrores(File archivoErrores) {
		this.archivoErrores = archivoErrores;
	}

	public void setArchivoAnexo(File archivoAnexo) {
		this.archivoAnexo = archivoAnexo;
	}

	public InputEditorErroresInformacionADI(File archivoErrores,
			File archivoAnexo) {
		super("Anexo Dividendos"); //$NON-NLS-1$
		this.archivoErrores = archivoErrores;
		this.archivoAnexo = archivoAnexo;
	}

	/**
	 * Obtiene la referencia del archivo de errores de información generado
	 * en la validacion del archivo de Anexo de Dividendos.
	 *
	 * @return Referencia del archivo de errores de información.
	 */
	public File getArchivoErrores() {
		return archivoErrores;
	}

	/**
	 * Obtiene la referencia del archivo del anexo validado.
	 *
	 * @return Archivo del anexo.
	 */
	public File getArchivoAnexo() {
		return archivoAnexo;
	}
}
