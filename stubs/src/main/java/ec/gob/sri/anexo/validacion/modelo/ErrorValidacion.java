/* Stand-in for the shared validation framework's validation message (outside code, not available); written from its callers. */
package ec.gob.sri.anexo.validacion.modelo;

import java.io.Serializable;

/**
 * Mensaje producido por una validacion, con su severidad.
 */
public class ErrorValidacion implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Severidad de un mensaje de validacion.
	 */
	public enum Severidad {
		/** Error: el anexo no se acepta. */
		ERROR,
		/** Advertencia: el anexo se acepta. */
		WARN
	}

	/** Texto del mensaje */
	private final String descripcion;
	/** Severidad del mensaje */
	private final Severidad severidad;

	/**
	 * @param descripcion texto del mensaje
	 * @param severidad severidad del mensaje
	 */
	public ErrorValidacion(final String descripcion, final Severidad severidad) {
		this.descripcion = descripcion;
		this.severidad = severidad;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public Severidad getSeveridad() {
		return severidad;
	}

	@Override
	public String toString() {
		return descripcion;
	}
}
