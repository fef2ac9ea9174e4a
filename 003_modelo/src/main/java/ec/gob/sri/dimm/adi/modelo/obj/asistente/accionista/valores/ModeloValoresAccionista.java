package ec.gob.sri.dimm.adi.modelo.obj.asistente.accionista.valores;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.adi.modelo.obj.asistente.valores.ModeloValoresPeriodo;
import ec.gob.sri.dimm.adi.modelo.util.Constantes;
import ec.gob.sri.dimm.api.colecciones.ElementoNombreValor;
import ec.gob.sri.dimm.api.modelo.ModeloValores;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Listas de selección del diálogo de accionistas. Son listas fijas, no dependen del catálogo; los
 * mapas guardan el orden de carga y los getters devuelven copias.
 */
public class ModeloValoresAccionista implements ModeloValores {

	private boolean inicializado;
	private final Map<String, ElementoNombreValor<String>> tiposRelacion = new LinkedHashMap<>();
	private final Map<String, ElementoNombreValor<String>> tiposIdPersona = new LinkedHashMap<>();

	/**
	 * Solo la primera llamada carga los tipos de identificación.
	 */
	@Override
	public void inicializar() {
		if (!inicializado) {
			inicializado = true;
			cargarTiposIdRepresentante();
		}
	}

	/**
	 * Tipos de identificación del accionista: R, C, E y P, en ese orden.
	 */
	public void cargarTiposIdRepresentante() {
		tiposRelacion.clear();
		tiposRelacion.put(Constantes.RUC, new ElementoNombreValor<>(Constantes.RUC_TEXTO, Constantes.RUC));
		tiposRelacion.put(Constantes.CEDULA, new ElementoNombreValor<>(Constantes.CEDULA_TEXTO, Constantes.CEDULA));
		tiposRelacion.put(Constantes.IDENTIFICACION_EXT, new ElementoNombreValor<>(
				Constantes.IDENTIFICACION_EXT_TEXTO, Constantes.IDENTIFICACION_EXT));
		tiposRelacion.put(Constantes.PASAPORTE, new ElementoNombreValor<>(Constantes.PASAPORTE_TEXTO,
				Constantes.PASAPORTE));
	}

	public List<ElementoNombreValor<String>> getTiposRelacion() {
		return new ArrayList<>(tiposRelacion.values());
	}

	public ElementoNombreValor<String> obtenerTipoRepresentante(String tipo) {
		return StringUtil.isNullOrEmpty(tipo) ? null : tiposRelacion.get(tipo);
	}

	/**
	 * El tipo de persona solo aplica a la identificación tributaria del exterior: con "E" se cargan
	 * los tipos de sociedad o persona del informante, con cualquier otro valor la lista queda vacía.
	 */
	public void cargaTipoPersona(String tipoIdentificacion) {
		tiposIdPersona.clear();
		if (Constantes.IDENTIFICACION_EXT.equals(tipoIdentificacion)) {
			ModeloValoresPeriodo.agregarTiposSociedad(tiposIdPersona);
		}
	}

	public List<ElementoNombreValor<String>> getTiposIdPersona() {
		return new ArrayList<>(tiposIdPersona.values());
	}

	public ElementoNombreValor<String> obtenerTipoPersona(String tipoPersona) {
		return StringUtil.isNullOrEmpty(tipoPersona) ? null : tiposIdPersona.get(tipoPersona);
	}
}
