package ec.gob.sri.dimm.adi.modelo.util;

/**
 * Claves con las que las pantallas entregan datos a la validación del modelo por medio del
 * ContextoValidacion. Se usan por su nombre (toString), así que el registro que agrega un dato y la
 * regla que lo lee deben usar la misma constante.
 */
public enum InfoPantallas {

	/** Contenedor del detalle de dividendo distribuido que se está editando. */
	DETALLE_DISTRIBUIDO_ACT,
	/** Contenedor del detalle distribuido actual, leído por la validación de la parte 2. */
	DETALLE_DISTRIBUIDO_ACTUAL,
	/** Contenedor del detalle distribuido actual, dado por la página de la parte 1. */
	DETALLE_DISTRIBUIDO_ACTUAL2,
	/** Detalles distribuidos ya registrados, leídos por la validación de la parte 2. */
	DETALLE_DISTRIBUIDO_EXISTENTE,
	/** Detalles distribuidos ya registrados, leídos por la validación de la parte 1. */
	DETALLE_DISTRIBUIDO_EXISTENTE2,
	/** Código del detalle de préstamo que se está editando. */
	DET_PRESTAMO_ACTUAL,
	/** Detalles de préstamo ya registrados. */
	DET_PRESTAMO_EXISTENTES,
	/** Código del detalle de dividendo anticipado que se está editando. */
	DET_ANTICIPADO_ACTUAL,
	/** Detalles de dividendo anticipado ya registrados. */
	DET_ANTICIPADO_EXISTENTES,
	/** Detalle de dividendo del exterior que se está editando, con sus valores iniciales. */
	DET_DIVIDENDO_EXT_ACTUAL,
	/** Detalles de dividendo del exterior ya registrados. */
	DET_DIVIDENDO_EXT_EXISTENTE
}
