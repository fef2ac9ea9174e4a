package ec.gob.sri.dimm.adi.modelo.obj.asistente.percibido.valores;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.adi.modelo.util.Constantes;
import ec.gob.sri.dimm.adi.modelo.obj.asistente.anticipado.valores.ModeloValoresAnticipado;
import ec.gob.sri.dimm.api.colecciones.ElementoNombreValor;
import ec.gob.sri.dimm.api.modelo.ModeloValores;
import ec.gob.sri.dimm.data.impl.DataCatalogos;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Listas de selección de los dividendos percibidos del exterior: la sociedad que distribuye (tipo
 * de identificación, país, régimen fiscal) y su detalle (relación con sociedades ecuatorianas,
 * convenio). Los mapas guardan el orden de carga y los getters devuelven copias.
 */
public class ModeloValoresPercibido implements ModeloValores {

	/** Respuestas SI/NO de la relación con sociedades ecuatorianas y del convenio. */
	public static final String SI = "01";
	public static final String NO = "02";

	private boolean inicializado;
	private DataCatalogos dataConec;
	private final Map<String, ElementoNombreValor<String>> tiposIdentificacion = new LinkedHashMap<>();
	private final Map<String, ElementoNombreValor<String>> paisResidencia = new LinkedHashMap<>();
	private final Map<String, ElementoNombreValor<String>> regimenFiscal = new LinkedHashMap<>();
	private final Map<String, ElementoNombreValor<String>> relSocEcua = new LinkedHashMap<>();

	/**
	 * Solo la primera llamada crea el acceso a los catálogos, que los métodos de carga necesitan.
	 */
	@Override
	public void inicializar() {
		if (!inicializado) {
			inicializado = true;
			dataConec = new DataCatalogos();
		}
	}

	/**
	 * La sociedad que distribuye está en el exterior, así que su único tipo de identificación es
	 * la del exterior; es la descripción que pone DividendoExterior al importar.
	 */
	public void cargarTipoIdentificacion() {
		tiposIdentificacion.clear();
		tiposIdentificacion.put(Constantes.IDENTIFICACION_EXT, new ElementoNombreValor<>(
				"IDENTIFICACIÓN DEL EXTERIOR", Constantes.IDENTIFICACION_EXT));
	}

	public List<ElementoNombreValor<String>> getTiposIdentificacion() {
		return new ArrayList<>(tiposIdentificacion.values());
	}

	public ElementoNombreValor<String> obtenerTipoIdentificacion(String tipo) {
		return StringUtil.isNullOrEmpty(tipo) ? null : tiposIdentificacion.get(tipo);
	}

	/**
	 * Carga todos los países, ordenados por nombre y guardados por código.
	 */
	public void cargarPaisResidencia() {
		ModeloValoresAnticipado.cargarPaises(dataConec, paisResidencia);
	}

	public List<ElementoNombreValor<String>> getPaisResidencia() {
		return new ArrayList<>(paisResidencia.values());
	}

	public ElementoNombreValor<String> obtenerPaisResidencia(String pais) {
		return StringUtil.isNullOrEmpty(pais) ? null : paisResidencia.get(pais);
	}

	/**
	 * Regímenes fiscales del catálogo REGIMENFISCAL.
	 */
	public void cargarRegimenFiscal() {
		regimenFiscal.clear();
		for (Map.Entry<String, String> regimen : dataConec.obtenerValoresCatalogos("REGIMENFISCAL").entrySet()) {
			regimenFiscal.put(regimen.getKey(), new ElementoNombreValor<>(regimen.getValue(), regimen.getKey()));
		}
	}

	public List<ElementoNombreValor<String>> getRegimenFiscal() {
		return new ArrayList<>(regimenFiscal.values());
	}

	public ElementoNombreValor<String> obtenerRegimenFiscal(String regimen) {
		return StringUtil.isNullOrEmpty(regimen) ? null : regimenFiscal.get(regimen);
	}

	/**
	 * Opciones SI y NO, en ese orden. El diálogo de detalle las usa para la relación con sociedades
	 * ecuatorianas y para el convenio, y elige NO con un elemento igual a ("NO", "02").
	 */
	public void cargarRelSocEcua() {
		relSocEcua.clear();
		relSocEcua.put(SI, new ElementoNombreValor<>(Constantes.SI, SI));
		relSocEcua.put(NO, new ElementoNombreValor<>(Constantes.NO, NO));
	}

	public List<ElementoNombreValor<String>> getRelSocEcua() {
		return new ArrayList<>(relSocEcua.values());
	}

	public ElementoNombreValor<String> obtenerRelSocEcua(String relacion) {
		return StringUtil.isNullOrEmpty(relacion) ? null : relSocEcua.get(relacion);
	}

	/**
	 * La sociedad ecuatoriana relacionada se identifica con su RUC; ninguna pantalla muestra una
	 * lista de sus tipos de identificación, así que no hay nada que cargar.
	 */
	public void cargarTipoIdentSocEcua(String dato) {
	}

	public String obtenerValoresCatalogo(String nemonicoCatalogo, String valorElemento) {
		return DataCatalogos.obtenerNombreDetalleCatalogo(nemonicoCatalogo, valorElemento);
	}
}
