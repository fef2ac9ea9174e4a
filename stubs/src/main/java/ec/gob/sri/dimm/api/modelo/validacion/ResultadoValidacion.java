/* Stand-in for the host program's ResultadoValidacion (outside code, not available); written from its callers. */
package ec.gob.sri.dimm.api.modelo.validacion;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Resultado de una validación: su estado, el mensaje del último error o advertencia, y la lista de
 * todos los mensajes (errores y advertencias) en el orden en que se registraron. Un resultado nuevo
 * es exitoso.
 */
public class ResultadoValidacion implements Serializable {

	private static final long serialVersionUID = 1L;

	private EstadoValidacion estado = EstadoValidacion.EXITOSO;
	private String mensaje;
	private final List<String> mensajes = new ArrayList<>();
	private final List<String> errores = new ArrayList<>();
	private final List<String> advertencias = new ArrayList<>();

	/**
	 * Registra un error: el estado pasa a fallido.
	 *
	 * @param mensajeError texto del error
	 * @return este resultado
	 */
	public ResultadoValidacion fallarValidacion(String mensajeError) {
		estado = EstadoValidacion.FALLIDO;
		mensaje = mensajeError;
		errores.add(mensajeError);
		mensajes.add(mensajeError);
		return this;
	}

	/**
	 * Registra una advertencia: el estado pasa a advertencia, salvo que ya haya errores registrados.
	 *
	 * @param mensajeAdvertencia texto de la advertencia
	 * @return este resultado
	 */
	public ResultadoValidacion pasarValidacionAdvertencia(String mensajeAdvertencia) {
		if (errores.isEmpty()) {
			estado = EstadoValidacion.ADVERTENCIA;
			mensaje = mensajeAdvertencia;
		}
		advertencias.add(mensajeAdvertencia);
		mensajes.add(mensajeAdvertencia);
		return this;
	}

	/**
	 * Deja el resultado como exitoso y sin mensaje actual; la lista de mensajes no cambia.
	 *
	 * @return este resultado
	 */
	public ResultadoValidacion pasarValidacion() {
		estado = EstadoValidacion.EXITOSO;
		mensaje = null;
		return this;
	}

	/**
	 * @return true solo si el estado es exitoso (una advertencia no lo es)
	 */
	public boolean esEstadoExitoso() {
		return estado == EstadoValidacion.EXITOSO;
	}

	/**
	 * @return true si el estado es fallido
	 */
	public boolean esEstadoFallido() {
		return estado == EstadoValidacion.FALLIDO;
	}

	/**
	 * @return true si se ha registrado al menos un error
	 */
	public boolean tieneVariosErrores() {
		return !errores.isEmpty();
	}

	/**
	 * @return true si se ha registrado al menos una advertencia
	 */
	public boolean tieneVariasAdvertencias() {
		return !advertencias.isEmpty();
	}

	/**
	 * @return copia de todos los mensajes, errores y advertencias, en el orden registrado
	 */
	public List<String> getMensajes() {
		return new ArrayList<>(mensajes);
	}

	/**
	 * @return copia de los mensajes de error
	 */
	public List<String> getErrores() {
		return new ArrayList<>(errores);
	}

	/**
	 * @return copia de los mensajes de advertencia
	 */
	public List<String> getAdvertencias() {
		return new ArrayList<>(advertencias);
	}

	public EstadoValidacion getEstado() {
		return estado;
	}

	public void setEstado(EstadoValidacion estado) {
		this.estado = estado;
	}

	/**
	 * @return el mensaje del último error o advertencia, o el dado con {@link #setMensaje(String)}
	 */
	public String getMensaje() {
		return mensaje;
	}

	public void setMensaje(String mensaje) {
		this.mensaje = mensaje;
	}
}
