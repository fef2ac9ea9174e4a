package ec.gob.sri.dimm.adi.ui.editores;

import ec.gob.sri.dimm.api.ui.editores.InputEditorBase;

import java.io.File;

/**
 * Implementacion del modelo InputEditorBase para el manejo de los datos del
 * editor de talon resumen.
 */
public class InputEditorTalonADI extends InputEditorBase {

	private File archivoTalon;
	/**
	 * Stays "DATO" unless setDato is called.
	 */
	private String dato = "DATO";

	public InputEditorTalonADI(final File archivoTalon) {
		super("Anexo Dividendos");
		// Goes through the setter, so both ways of setting the file behave the same.
		setArchivoTalon(archivoTalon);
	}

	public File getArchivoTalon() {
		return archivoTalon;
	}

	public void setArchivoTalon(final File archivoTalon) {
		this.archivoTalon = archivoTalon;
	}

	public String getDato() {
		return dato;
	}

	public void setDato(final String dato) {
		this.dato = dato;
	}
}
