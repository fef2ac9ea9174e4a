/* Stand-in for the host program's ArchivoTemporalAnexo (outside code, not available); written from its callers. */
package ec.gob.sri.dimm.api.modelo.persistencia;

import java.io.File;
import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

/**
 * Un anexo en curso guardado por {@link AdministradorPersistencia}: su archivo y los datos con que
 * se lista (identificación, año y fecha de modificación).
 */
public class ArchivoTemporalAnexo implements Serializable {

	private static final long serialVersionUID = 1L;

	private final File archivo;
	private final String identificacion;
	private final String anio;
	private final Date fechaModificacion;

	public ArchivoTemporalAnexo(File archivo, String identificacion, String anio, Date fechaModificacion) {
		this.archivo = archivo;
		this.identificacion = identificacion;
		this.anio = anio;
		this.fechaModificacion = fechaModificacion;
	}

	public File getArchivo() {
		return archivo;
	}

	public String getIdentificacion() {
		return identificacion;
	}

	public String getAnio() {
		return anio;
	}

	public Date getFechaModificacion() {
		return fechaModificacion;
	}

	/**
	 * Dos registros del mismo archivo son el mismo anexo, aunque se hayan leído en listados
	 * distintos.
	 */
	@Override
	public boolean equals(Object otro) {
		return otro instanceof ArchivoTemporalAnexo && Objects.equals(archivo, ((ArchivoTemporalAnexo) otro).archivo);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(archivo);
	}
}
