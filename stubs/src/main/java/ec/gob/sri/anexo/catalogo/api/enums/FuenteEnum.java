/* Stand-in for the shared validation framework's catalog source enum (outside code, not available); written from its callers. */
package ec.gob.sri.anexo.catalogo.api.enums;

/**
 * Origen desde el que se cargan los catalogos: el programa de escritorio o el servidor.
 */
public enum FuenteEnum {
	/** Catalogos del programa de escritorio. */
	DIMM,
	/** Catalogos del servidor. */
	SERVIDOR
}
