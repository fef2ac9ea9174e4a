/* Stand-in for the shared validation framework's error context (outside code, not available); written from its callers. */
package ec.gob.sri.anexo.validacion.modelo;

import ec.gob.sri.anexo.exceptions.ExcepcionErroresExcedidos;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Acumula los errores de la validacion de un anexo, agrupados por una clave (el encabezado del grupo), y la lista
 * de advertencias. Al pasar el limite de errores se lanza ExcepcionErroresExcedidos.
 */
public class ContextoErrores implements Serializable {

	private static final long serialVersionUID = 1L;
	/** Limite de errores por omision */
	public static final int MAXIMO_ERRORES = 1000;
	/** Limite de errores de este contexto */
	private final int maximoErrores;
	/** Numero de errores acumulados */
	private int numeroErrores;
	/** Errores acumulados por clave, en el orden en que llegan */
	private final Map<Object, ErrorDetalleAnexoValidacion> erroresAcumulados = new LinkedHashMap<Object, ErrorDetalleAnexoValidacion>();
	/** Advertencias acumuladas */
	private final List<WarningValidacion> listaWarningsAcumulados = new ArrayList<WarningValidacion>();

	/**
	 * Contexto con el limite de errores por omision.
	 */
	public ContextoErrores() {
		this(MAXIMO_ERRORES);
	}

	/**
	 * @param maximoErrores numero de errores permitidos
	 */
	public ContextoErrores(final int maximoErrores) {
		this.maximoErrores = maximoErrores;
	}

	/**
	 * Agrega los errores del detalle bajo la clave; si la clave ya existe, se suman a los que tiene.
	 * 
	 * @param detalle errores a agregar
	 * @param clave encabezado del grupo
	 * @throws ExcepcionErroresExcedidos cuando el total pasa el limite de errores
	 */
	public void addErrorDetalleAnexoValidacion(final ErrorDetalleAnexoValidacion detalle, final Object clave)
			throws ExcepcionErroresExcedidos {
		ErrorDetalleAnexoValidacion acumulado = erroresAcumulados.get(clave);
		if (acumulado == null) {
			acumulado = new ErrorDetalleAnexoValidacion();
			erroresAcumulados.put(clave, acumulado);
		}
		acumulado.getListaErrores().addAll(detalle.getListaErrores());
		numeroErrores += detalle.getListaErrores().size();
		if (numeroErrores > maximoErrores) {
			throw new ExcepcionErroresExcedidos(String.format(
					"Se ha excedido el número máximo de errores permitidos [%d]", maximoErrores));
		}
	}

	/**
	 * @param advertencia advertencia a agregar al final de la lista
	 */
	public void addAdvertenciaLista(final WarningValidacion advertencia) {
		listaWarningsAcumulados.add(advertencia);
	}

	public Map<Object, ErrorDetalleAnexoValidacion> getErroresAcumulados() {
		return erroresAcumulados;
	}

	public List<WarningValidacion> getListaWarningsAcumulados() {
		return listaWarningsAcumulados;
	}

	public boolean isHasErrors() {
		return numeroErrores > 0;
	}
}
