package ec.gob.sri.anexo.adi.persistencia.util;

/**
 * Niveles del anexo ADI con la ruta de su elemento en el XML: el nivel padre es el registro de cada modulo y el
 * nivel hijo su detalle. La ruta es la que se guarda como RUTA_VALOR_DETALLE de cada valor del anexo.
 */
public enum NivelAnexoEnum {

	/** Dividendos distribuidos. */
	DIVIDENDO_DISTRIBUIDO("/adi/detDividendosDistribuidos/dividendosDistribuidos"),
	/** Detalle de los dividendos distribuidos. */
	DETALLE_DIVIDENDO_DISTRIBUIDO("/adi/detDividendosDistribuidos/dividendosDistribuidos/detDivDist/datosDivDist"),
	/** Prestamos a los accionistas. */
	PRESTAMO_ACCIONISTA("/adi/detDivPrestAccionistas/prestAccionistas"),
	/** Detalle de los prestamos a los accionistas. */
	DETALLE_PRESTAMO_ACCIONISTA("/adi/detDivPrestAccionistas/prestAccionistas/detPrestAccionistas/datosPrestAccionista"),
	/** Dividendos anticipados. */
	DIVIDENDO_ANTICIPADO("/adi/detDividendosAnticipados/dividendosAnticipados"),
	/** Detalle de los dividendos anticipados. */
	DETALLE_DIVIDENDO_ANTICIPADO("/adi/detDividendosAnticipados/dividendosAnticipados/detDivAnti/datosDivAnti"),
	/** Beneficiarios de dividendos del exterior. */
	BENEFICIARIO_DIVIDENDO_EXTERIOR("/adi/detDividendosExterior/beneficiariosDivExterior"),
	/** Detalle de los dividendos del exterior. */
	DETALLE_BENEFICIARIO_DIVIDENDO_EXTERIOR("/adi/detDividendosExterior/beneficiariosDivExterior/detDivExterior/datosDivExterior");

	/** Ruta del elemento en el anexo */
	private final String ruta;

	NivelAnexoEnum(final String ruta) {
		this.ruta = ruta;
	}

	public String getRuta() {
		return ruta;
	}
}
