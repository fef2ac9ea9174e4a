/* Stand-in for the host program's EstadoValidacion (outside code, not available); written from its callers. */
package ec.gob.sri.dimm.api.modelo.validacion;

/**
 * Estado de un resultado de validación.
 */
public enum EstadoValidacion {
	/** La información es válida. */
	EXITOSO,
	/** La información es válida, con una advertencia para el usuario. */
	ADVERTENCIA,
	/** La información no es válida. */
	FALLIDO
}
