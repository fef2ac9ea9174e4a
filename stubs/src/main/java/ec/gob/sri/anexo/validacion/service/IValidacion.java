/* Stand-in for the shared validation framework's validation service interface (outside code, not available); written from its callers. */
package ec.gob.sri.anexo.validacion.service;

import ec.gob.sri.anexo.exceptions.ExcepcionErroresExcedidos;

/**
 * Servicio de validacion de un anexo; los argumentos los define cada implementacion.
 */
public interface IValidacion {

	/**
	 * Valida un anexo y registra lo encontrado en el ContextoErrores recibido.
	 * 
	 * @param args argumentos posicionales de la validacion
	 * @throws ExcepcionErroresExcedidos cuando se excede el numero de errores permitidos
	 */
	void validar(Object... args) throws ExcepcionErroresExcedidos;
}
