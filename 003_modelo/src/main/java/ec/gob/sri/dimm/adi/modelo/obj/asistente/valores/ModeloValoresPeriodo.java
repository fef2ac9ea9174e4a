package ec.gob.sri.dimm.adi.modelo.obj.asistente.valores;

import ec.gob.sri.dimm.adi.modelo.util.Constantes;
import ec.gob.sri.dimm.api.colecciones.ElementoNombreValor;
import ec.gob.sri.dimm.api.modelo.ModeloValores;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Listas de selección del asistente de nuevo anexo: período, tipo de informante y su tipo de
 * identificación. Son listas fijas; los getters devuelven copias en el orden de carga, y la página
 * las enlaza por nombre (anios, meses, tiposIdInformantes, tipoIdentificacion).
 */
public class ModeloValoresPeriodo implements ModeloValores {

	/** Tipo de informante cuyo único tipo de identificación es el RUC. */
	private static final String INFORMANTE_SOCIEDAD = "01";
	private static final String[] NOMBRES_MESES = { "ENERO", "FEBRERO", "MARZO", "ABRIL", "MAYO", "JUNIO", "JULIO",
			"AGOSTO", "SEPTIEMBRE", "OCTUBRE", "NOVIEMBRE", "DICIEMBRE" };

	private final Map<String, ElementoNombreValor<String>> anios = new LinkedHashMap<>();
	private final Map<String, ElementoNombreValor<String>> meses = new LinkedHashMap<>();
	private final Map<String, ElementoNombreValor<String>> tiposIdInformantes = new LinkedHashMap<>();
	private final Map<String, ElementoNombreValor<String>> tipoIdentificacion = new LinkedHashMap<>();

	/**
	 * Carga todas las listas; el tipo de identificación queda con el de cualquier informante.
	 */
	@Override
	public void inicializar() {
		cargarAnios();
		cargarMeses();
		cargaTipoInformante();
		cargaTipo(null);
	}

	/**
	 * Años desde Constantes.ANIO_GEN_UTIL_MIN hasta el año actual, el más reciente primero; no se
	 * puede informar un período mayor al año actual.
	 */
	public void cargarAnios() {
		anios.clear();
		for (int anio = Constantes.ANIO_ACTUAL; anio >= Constantes.ANIO_GEN_UTIL_MIN; anio--) {
			String valor = Integer.toString(anio);
			anios.put(valor, new ElementoNombreValor<>(valor, valor));
		}
	}

	public List<ElementoNombreValor<String>> getAnios() {
		return new ArrayList<>(anios.values());
	}

	/**
	 * Meses "01" a "12" con su nombre.
	 */
	public void cargarMeses() {
		meses.clear();
		for (int mes = 1; mes <= NOMBRES_MESES.length; mes++) {
			String valor = String.format("%02d", mes);
			meses.put(valor, new ElementoNombreValor<>(NOMBRES_MESES[mes - 1], valor));
		}
	}

	public List<ElementoNombreValor<String>> getMeses() {
		return new ArrayList<>(meses.values());
	}

	/**
	 * Tipos de informante que distingue el editor: la sociedad ("01") tiene todos los módulos; la
	 * persona natural ("02") solo los dividendos del exterior y la sucesión indivisa ("03") los del
	 * exterior y los anticipados.
	 */
	public void cargaTipoInformante() {
		tiposIdInformantes.clear();
		tiposIdInformantes.put("01", new ElementoNombreValor<>("SOCIEDAD", "01"));
		tiposIdInformantes.put("02", new ElementoNombreValor<>("PERSONA NATURAL", "02"));
		tiposIdInformantes.put("03", new ElementoNombreValor<>("SUCESIÓN INDIVISA", "03"));
	}

	public List<ElementoNombreValor<String>> getTiposIdInformantes() {
		return new ArrayList<>(tiposIdInformantes.values());
	}

	/**
	 * Tipos de identificación del informante: la sociedad ("01") solo con RUC; los demás también
	 * con cédula o pasaporte.
	 */
	public void cargaTipo(String tipoInformante) {
		tipoIdentificacion.clear();
		tipoIdentificacion.put(Constantes.RUC, new ElementoNombreValor<>(Constantes.RUC_TEXTO, Constantes.RUC));
		if (!INFORMANTE_SOCIEDAD.equals(tipoInformante)) {
			tipoIdentificacion.put(Constantes.CEDULA, new ElementoNombreValor<>(Constantes.CEDULA_TEXTO,
					Constantes.CEDULA));
			tipoIdentificacion.put(Constantes.PASAPORTE, new ElementoNombreValor<>(Constantes.PASAPORTE_TEXTO,
					Constantes.PASAPORTE));
		}
	}

	public List<ElementoNombreValor<String>> getTipoIdentificacion() {
		return new ArrayList<>(tipoIdentificacion.values());
	}

	/**
	 * Tipos de sociedad o persona del informante: la página de información básica no muestra esa
	 * lista, así que no hay nada que cargar.
	 */
	public void cargaTipoSociedad(String dato) {
	}

	/**
	 * Agrega, por código, los tipos de sociedad o persona de Constantes; también son los tipos de
	 * persona de un accionista con identificación del exterior.
	 *
	 * @param destino lista que los recibe
	 */
	public static void agregarTiposSociedad(Map<String, ElementoNombreValor<String>> destino) {
		agregar(destino, Constantes.SOCIEDAD, "SOCIEDAD");
		agregar(destino, Constantes.PERSONA_NATURAL, "PERSONA NATURAL");
		agregar(destino, Constantes.SUCESION_INDIVISA, "SUCESIÓN INDIVISA");
		agregar(destino, Constantes.ESTABLECIMIENTO_PERMANENTE_RESIDENTE_EXTERIOR,
				"ESTABLECIMIENTO PERMANENTE DE RESIDENTE EN EL EXTERIOR");
		agregar(destino, Constantes.EXTABLECIMIENTO_PERMANENTE_NO_DOMICILIADA,
				"ESTABLECIMIENTO PERMANENTE DE SOCIEDAD NO DOMICILIADA");
		agregar(destino, Constantes.SUCURSAL_SOCIEDAD_EXTRANJERA_ECUADOR, "SUCURSAL DE SOCIEDAD EXTRANJERA EN ECUADOR");
	}

	private static void agregar(Map<String, ElementoNombreValor<String>> destino, String codigo, String nombre) {
		destino.put(codigo, new ElementoNombreValor<>(nombre, codigo));
	}
}
