/* Stand-in for the shared validation framework's validation warning (outside code, not available); written from its callers. */
package ec.gob.sri.anexo.validacion.modelo;

import java.util.Objects;

/**
 * Advertencia de validacion, agrupada por un tipo. Dos advertencias con el mismo texto, severidad y tipo son
 * iguales, asi un conjunto guarda una sola vez la advertencia que reportan dos validaciones.
 */
public class WarningValidacion extends ErrorValidacion {

	private static final long serialVersionUID = 1L;
	/** Tipo o grupo de la advertencia */
	private final String tipo;

	/**
	 * @param descripcion texto de la advertencia
	 * @param severidad severidad del mensaje
	 * @param tipo tipo o grupo de la advertencia
	 */
	public WarningValidacion(final String descripcion, final Severidad severidad, final String tipo) {
		super(descripcion, severidad);
		this.tipo = tipo;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof WarningValidacion)) {
			return false;
		}
		WarningValidacion otra = (WarningValidacion) obj;
		return Objects.equals(getDescripcion(), otra.getDescripcion()) && getSeveridad() == otra.getSeveridad()
				&& Objects.equals(tipo, otra.tipo);
	}

	@Override
	public int hashCode() {
		return Objects.hash(getDescripcion(), getSeveridad(), tipo);
	}
}
