package ec.gob.sri.dimm.adi.modelo.obj.asistente.anticipado.valores;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.api.colecciones.ElementoNombreValor;
import ec.gob.sri.dimm.api.modelo.ModeloValores;
import ec.gob.sri.dimm.data.impl.DataCatalogos;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Valores del módulo de dividendos anticipados: la tabla de retención a los accionistas y las
 * descripciones de los catálogos que usa la importación.
 */
public class ModeloValoresAnticipado implements ModeloValores {

	private boolean inicializado;
	private DataCatalogos dataConec;
	private final Map<String, ElementoNombreValor<String>> paisResidencia = new LinkedHashMap<>();
	private Map<String, BigDecimal> retencionDividendos = null;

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
	 * Devuelve la fila de la tabla de retención que corresponde a la base y a la fecha, y la
	 * guarda en retencionDividendos en lugar de la anterior.
	 */
	public Map<String, BigDecimal> cargarRetencionesDividendo(BigDecimal baseImponibleRetencion,
			Date fechaRegistroTransaccion) {
		retencionDividendos = dataConec.obtenerRetencionDividendosPorBaseImponible(baseImponibleRetencion,
				fechaRegistroTransaccion);
		return retencionDividendos;
	}

	/**
	 * Carga todos los países, ordenados por nombre y guardados por código.
	 */
	public void cargarPaisResidencia() {
		cargarPaises(dataConec, paisResidencia);
	}

	/**
	 * Llena el mapa con todos los países del catálogo, ordenados por nombre y guardados por código.
	 */
	public static void cargarPaises(DataCatalogos dataConec, Map<String, ElementoNombreValor<String>> paisResidencia) {
		paisResidencia.clear();
		SortedSet<ElementoNombreValor<String>> oPaises = new TreeSet<>(new Comparator<ElementoNombreValor<String>>() {
			@Override
			public int compare(ElementoNombreValor<String> uno, ElementoNombreValor<String> otro) {
				return uno.getEtiqueta().compareTo(otro.getEtiqueta());
			}
		});
		for (Map.Entry<String, String> pais : dataConec.obtenerPaises().entrySet()) {
			oPaises.add(new ElementoNombreValor<>(pais.getValue(), pais.getKey()));
		}
		for (ElementoNombreValor<String> ePais : oPaises) {
			paisResidencia.put(ePais.getValor(), ePais);
		}
	}

	public List<ElementoNombreValor<String>> getPaisResidencia() {
		return new ArrayList<>(paisResidencia.values());
	}

	public ElementoNombreValor<String> obtenerPaisResidencia(String pais) {
		return StringUtil.isNullOrEmpty(pais) ? null : paisResidencia.get(pais);
	}

	public String obtenerValoresCatalogo(String nemonicoCatalogo, String valorElemento) {
		return DataCatalogos.obtenerNombreDetalleCatalogo(nemonicoCatalogo, valorElemento);
	}
}
