/* Stand-in for the host program's ObjetoModeloSucesorValidable (outside code, not available); written from its callers. */
package ec.gob.sri.dimm.api.modelo;

import ec.gob.sri.dimm.api.modelo.validacion.ContextoValidacion;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;

/**
 * Objeto sucesor cuya validación la dan sus propias reglas ({@link #validarObjeto()}), que pueden
 * consultar los datos de la pantalla puestos en el contexto de validación.
 *
 * @param <P> tipo del propietario
 */
public abstract class ObjetoModeloSucesorValidable<P> extends ObjetoModeloSucesor<P> {

	private static final long serialVersionUID = 1L;

	/** Datos de la pantalla para la validación; no se guardan con el objeto. */
	private transient ContextoValidacion contextoValidacion;

	/**
	 * @return el contexto de validación; uno vacío si no se ha dado ninguno
	 */
	public ContextoValidacion getContextoValidacion() {
		if (contextoValidacion == null) {
			contextoValidacion = new ContextoValidacion();
		}
		return contextoValidacion;
	}

	public void setContextoValidacion(ContextoValidacion contextoValidacion) {
		this.contextoValidacion = contextoValidacion;
	}

	/**
	 * Valida el objeto con el contexto dado, que queda como su contexto de validación.
	 *
	 * @param contexto datos de la pantalla para la validación
	 * @return resultado de la validación
	 */
	public ResultadoValidacion validar(ContextoValidacion contexto) {
		setContextoValidacion(contexto);
		return validar();
	}

	@Override
	protected ResultadoValidacion validarInformacionModelo() {
		return validarObjeto();
	}

	/**
	 * Reglas de validación del objeto.
	 *
	 * @return resultado de la validación
	 */
	protected abstract ResultadoValidacion validarObjeto();
}
