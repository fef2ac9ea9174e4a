/*
 * Keeps the option lists for a dividend-distribution form, each as an insertion-ordered map from a
 * code to an ElementoNombreValor pair. Some lists are fixed in code (the identification types and
 * the S/N choice). The others are read from DataCatalogos by catalog mnemonic, and the
 * dividend-type list is also filtered by the beneficiary's identification type, fiscal regime and
 * declared year. Each cargar method clears its map before refilling it, each getter returns a
 * fresh list of the map's values, and each obtener method looks up one code. inicializar must run
 * before any catalog-backed load, because dataConec stays null until then.
 */
package ec.gob.sri.dimm.adi.modelo.obj.asistente.dividendo.valores;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.adi.modelo.obj.DividendoMaster;
import ec.gob.sri.dimm.adi.modelo.obj.dividendo.Dividendo;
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

public class ModeloValoresDistribucion implements ModeloValores {
    /**
     * Guard that lets inicializar build the DataCatalogos connection only once; later calls do
     * nothing.
     */
    private boolean inicializado;

    private Map<String, ElementoNombreValor<String>> tiposIdIdentif;
    private Map<String, ElementoNombreValor<String>> tiposFormasPago;
    private Map<String, ElementoNombreValor<String>> tiposMasSociedad;
    private Map<String, ElementoNombreValor<String>> tiposDividendo;
    private Map<String, ElementoNombreValor<String>> tiposGeneraDividendo;
    /**
     * Holds the result of the most recent cargarRetencionesDividendo call and is null before the
     * first one.
     */
    private Map<String, BigDecimal> retencionDividendos = null;
    private DataCatalogos dataConec;

    public void inicializar() {
        if (!inicializado) {
            inicializado = true;
            dataConec = new DataCatalogos();
        }
    }

    /**
     * LinkedHashMap keeps insertion order, so the getters list the fixed entries in the order they
     * are put and the catalog entries in the order the DataCatalogos map iterates.
     */
    public ModeloValoresDistribucion() {
        tiposIdIdentif = new LinkedHashMap<String, ElementoNombreValor<String>>();
        tiposFormasPago = new LinkedHashMap<String, ElementoNombreValor<String>>();
        tiposMasSociedad = new LinkedHashMap<String, ElementoNombreValor<String>>();
        tiposDividendo = new LinkedHashMap<String, ElementoNombreValor<String>>();
        tiposGeneraDividendo = new LinkedHashMap<String, ElementoNombreValor<String>>();
    }

    /**
     * Delegates to DataCatalogos with the base amount and the transaction date, then keeps that
     * same map in retencionDividendos and returns it. dataConec must already be set by
     * inicializar.
     */
    public Map<String, BigDecimal> cargarRetencionesDividendo(BigDecimal baseImponibleRetencion,
            final Date fechaRegistroTransaccion) {
        final DataCatalogos c = this.dataConec;
        retencionDividendos =  c.obtenerRetencionDividendosPorBaseImponible(baseImponibleRetencion,
                fechaRegistroTransaccion);
        return retencionDividendos;
    }

    /**
     * The list is a new ArrayList on each call, so adding or removing items in it leaves the map
     * unchanged; the element objects are the same ones the map holds.
     */
    public List<ElementoNombreValor<String>> getTiposIdentf() {
        return new ArrayList<ElementoNombreValor<String>>(tiposIdIdentif.values());
    }

    /**
     * Only the code "02" yields entries, R and E. Any other value, null included, leaves the map
     * empty; for example, after cargarTiposIdentif("01") the list is empty and obtenerTipoR("R")
     * returns null.
     */
    public void cargarTiposIdentif(final String dato) {
        tiposIdIdentif.clear();
        if (dato != null && dato.equals("02")) {
            tiposIdIdentif.put("R", new ElementoNombreValor<String>("RUC", "R"));
            tiposIdIdentif.put("E", new ElementoNombreValor<String>("IDENTIFICACIÓN TRIBUTARIA DEL EXTERIOR", "E"));
        }else {
            tiposIdIdentif.clear();
        }
    }

    /**
     * Returns null for a null or empty code as well as for a code that is not in the map, so
     * callers cannot tell those cases apart.
     */
    public ElementoNombreValor<String> obtenerTipoR(String tipoIdentif) {
        return StringUtil.isNullOrEmpty(tipoIdentif) ? null : tiposIdIdentif.get(tipoIdentif);
    }

    public List<ElementoNombreValor<String>> getFormasPago() {
        return new ArrayList<ElementoNombreValor<String>>(tiposFormasPago.values());
    }

    /**
     * Each catalog entry is stored under its key, with the catalog text as the first constructor
     * argument and the key as the second, the same shape as the fixed ("RUC", "R") entry.
     */
    public void cargarFormasPago() {
        tiposFormasPago.clear();
        final DataCatalogos c = this.dataConec;
        final Map<String, String> cTiposInformante = c.obtenerValoresCatalogos("FORMASPAGO");
        for (Map.Entry<String, String> tipoInformante : cTiposInformante.entrySet()) {
            tiposFormasPago
                    .put(tipoInformante.getKey(), new ElementoNombreValor<String>(tipoInformante.getValue(), tipoInformante.getKey()));
        }
    }

    public ElementoNombreValor<String> obtenerFormaPago(String formaPago) {
        return StringUtil.isNullOrEmpty(formaPago) ? null : tiposFormasPago.get(formaPago);
    }

    public List<ElementoNombreValor<String>> getTipoMasSoc() {
        return new ArrayList<ElementoNombreValor<String>>(tiposMasSociedad.values());
    }

    /**
     * Fixed two-entry list, S then N, rebuilt from scratch on each call.
     */
    public void cargTiMasSOc() {
        tiposMasSociedad.clear();
        tiposMasSociedad.put("S", new ElementoNombreValor<String>("SI", "S"));
        tiposMasSociedad.put("N", new ElementoNombreValor<String>("NO", "N"));
    }

    public ElementoNombreValor<String> obtenerTiMasSo(String tiposMasSo) {
        return StringUtil.isNullOrEmpty(tiposMasSo) ? null : tiposMasSociedad.get(tiposMasSo);
    }

    /**
     * Static catalog lookup that does not use dataConec, so it works even before inicializar;
     * obtenerValoresCatalogo below makes the same call.
     */
    public String obtenerValoresCartalogo(final String nemonicoCatalogo, final String valorElemento) {
        return DataCatalogos.obtenerNombreDetalleCatalogo(nemonicoCatalogo, valorElemento);
    }

    /**
     * Orders pairs by getEtiqueta with String.compareTo, which compares character codes, so
     * uppercase letters sort before lowercase ones.
     */
    private Comparator<ElementoNombreValor<String>> getComparadorElementoNombreValor() {
        return new Comparator<ElementoNombreValor<String>>() {
            public int compare(final ElementoNombreValor<String> e1, final ElementoNombreValor<String> e2) {
                return e1.getEtiqueta().compareTo(e2.getEtiqueta());
            }
        };
    }

    /**
     * Stays empty until cargarTiposDividendos has accepted at least one catalog entry.
     */
    public List<ElementoNombreValor<String>> getTiposDividend() {
        return new ArrayList<ElementoNombreValor<String>>(tiposDividendo.values());
    }

    public ElementoNombreValor<String> obtenerTipoDividen(String tipoDividendo) {
        return StringUtil.isNullOrEmpty(tipoDividendo) ? null : tiposDividendo.get(tipoDividendo);
    }

    public List<ElementoNombreValor<String>> getGenracionDividendo() {
        return new ArrayList<ElementoNombreValor<String>>(tiposGeneraDividendo.values());
    }

    /**
     * Fills the generation-type list from the TIPOSDIVGENERAADI catalog with no filtering, key and
     * text stored as in cargarFormasPago.
     */
    public void cargaGeneraDividen() {
        tiposGeneraDividendo.clear();
        final DataCatalogos c = this.dataConec;
        final Map<String, String> cTiposIdRe = c.obtenerValoresCatalogos("TIPOSDIVGENERAADI");
        for (Map.Entry<String, String> tipoIdGe : cTiposIdRe.entrySet()) {
            tiposGeneraDividendo.put(tipoIdGe.getKey(), new ElementoNombreValor<String>(tipoIdGe.getValue(), tipoIdGe.getKey()));
        }
    }

    public ElementoNombreValor<String> obtenerTipoGenerDiv(String tipoGeneraDiv) {
        return StringUtil.isNullOrEmpty(tipoGeneraDiv) ? null : tiposGeneraDividendo.get(tipoGeneraDiv);
    }

    public String obtenerValoresCatalogo(final String nemonicoCatalogo, final String valorElemento) {
        return DataCatalogos.obtenerNombreDetalleCatalogo(nemonicoCatalogo, valorElemento);
    }

    /**
     * Reloads the dividend types from TIPOSDIVIDENDOADI and keeps only those that validaTipoDivid
     * accepts for this dividend. A dividend with a different beneficiary type or regime therefore
     * gets a different list, so this must be called again when either of them changes. dividendo
     * must be non-null, and modeloMaster is needed once any key outside 01 to 12 appears.
     */
    public void cargarTiposDividendos(Dividendo dividendo, DividendoMaster modeloMaster) {
        tiposDividendo.clear();
        final DataCatalogos c = this.dataConec;
        final Map<String, String> cTiposIdRe = c.obtenerValoresCatalogos("TIPOSDIVIDENDOADI");
        for (Map.Entry<String, String> tipoIdDividendo : cTiposIdRe.entrySet()) {
            if(validaTipoDivid(tipoIdDividendo,dividendo,modeloMaster) == true){
                agregaTipoDividendo(tipoIdDividendo);
            }
        }
    }
    // Validacion de tipo de dividendo.
    private boolean validaTipoDivid(Map.Entry<String, String> tipoIdDividendo,Dividendo dividendo,DividendoMaster modeloMaster){
        // Each catalog code from 01 to 12 has its own set of accepted beneficiary identification
        // types. Some types, 07, 08 and 12, count only when the fiscal regime is "01", while codes
        // 08 and 11 accept 07 or 08 only with regime "02". For example, code "02" with beneficiary
        // "07" is accepted under regime "01" and rejected under regime "02".
        if("01".equals(tipoIdDividendo.getKey())) {
            if("01".equals(dividendo.getTipoIdBenef()) || "10".equals(dividendo.getTipoIdBenef())) {
                return true;
            }else {
                return false;
            }
        }else if("02".equals(tipoIdDividendo.getKey())) {
            if("01".equals(dividendo.getTipoIdBenef()) || "09".equals(dividendo.getTipoIdBenef()) || "10".equals(dividendo.getTipoIdBenef())
                    || "11".equals(dividendo.getTipoIdBenef()) || "12".equals(dividendo.getTipoIdBenef())) {
                return true;
            }else if("07".equals(dividendo.getTipoIdBenef()) && "01".equals(dividendo.getRegFiscal())) {
                return true;
            }else if ("08".equals(dividendo.getTipoIdBenef()) && "01".equals(dividendo.getRegFiscal())) {
                return true;
            }else {
                return false;
            }
        }else if("03".equals(tipoIdDividendo.getKey())) {
            // Unlike code 02, code 03 does not accept beneficiary 01 or 11, and it accepts 12 only
            // with regime "01".
            if("09".equals(dividendo.getTipoIdBenef()) || "10".equals(dividendo.getTipoIdBenef())) {
                return true;
            }else if("07".equals(dividendo.getTipoIdBenef()) && "01".equals(dividendo.getRegFiscal())) {
                return true;
            }else if ("08".equals(dividendo.getTipoIdBenef()) && "01".equals(dividendo.getRegFiscal())) {
                return true;
            }else if ("12".equals(dividendo.getTipoIdBenef()) && "01".equals(dividendo.getRegFiscal())) {
                return true;
            }else {
                return false;
            }
        }
        else if("04".equals(tipoIdDividendo.getKey())) {
            if("01".equals(dividendo.getTipoIdBenef()) || "09".equals(dividendo.getTipoIdBenef()) || "10".equals(dividendo.getTipoIdBenef()) 
                    || "11".equals(dividendo.getTipoIdBenef()) || "12".equals(dividendo.getTipoIdBenef())) {
                return true;
            }else if("07".equals(dividendo.getTipoIdBenef()) && "01".equals(dividendo.getRegFiscal())) {
                return true;
            }else if ("08".equals(dividendo.getTipoIdBenef()) && "01".equals(dividendo.getRegFiscal())) {
                return true;
            }else {
                return false;
            }
        }
        else if("05".equals(tipoIdDividendo.getKey())) {
            // Code 05 is limited to beneficiary types 02 and 03, and the regime is not checked.
            if("02".equals(dividendo.getTipoIdBenef()) || "03".equals(dividendo.getTipoIdBenef())) {
                return true;
            }else {
                return false;
            }
        }
        else if("06".equals(tipoIdDividendo.getKey())) {
            // Accepts every beneficiary type from 01 to 12 without checking the regime; only a
            // null or other value is rejected.
            if("01".equals(dividendo.getTipoIdBenef()) || "02".equals(dividendo.getTipoIdBenef()) || "03".equals(dividendo.getTipoIdBenef()) || "04".equals(dividendo.getTipoIdBenef())
                    || "05".equals(dividendo.getTipoIdBenef()) || "06".equals(dividendo.getTipoIdBenef()) || "07".equals(dividendo.getTipoIdBenef()) || "08".equals(dividendo.getTipoIdBenef()) 
                    || "09".equals(dividendo.getTipoIdBenef()) || "10".equals(dividendo.getTipoIdBenef()) || "11".equals(dividendo.getTipoIdBenef()) || "12".equals(dividendo.getTipoIdBenef())
                    ) {
                return true;
            }else {
                return false;
            }
        }else if("07".equals(tipoIdDividendo.getKey())) {
            if("03".equals(dividendo.getTipoIdBenef()) || "04".equals(dividendo.getTipoIdBenef()) || "05".equals(dividendo.getTipoIdBenef()) || "06".equals(dividendo.getTipoIdBenef()) || "10".equals(dividendo.getTipoIdBenef()) ) {
                return true;
            }else {
                return false;
            }
        }else if("08".equals(tipoIdDividendo.getKey())) {
            // Requires both a beneficiary type of 07 or 08 and regime "02"; either one alone is
            // not enough.
            if("07".equals(dividendo.getTipoIdBenef()) || "08".equals(dividendo.getTipoIdBenef())) {
                if("02".equals(dividendo.getRegFiscal())) {
                    return true;
                }else {
                    return false;
                }
            }else {
                return false;
            }
        } else if("09".equals(tipoIdDividendo.getKey())) {
            if("01".equals(dividendo.getTipoIdBenef()) || "02".equals(dividendo.getTipoIdBenef()) || "03".equals(dividendo.getTipoIdBenef()) || "04".equals(dividendo.getTipoIdBenef())
                    || "05".equals(dividendo.getTipoIdBenef()) || "06".equals(dividendo.getTipoIdBenef()) || "10".equals(dividendo.getTipoIdBenef())
                    ) {
                return true;
            }else {
                return false;
            }
        }else if("10".equals(tipoIdDividendo.getKey())) {
            if("11".equals(dividendo.getTipoIdBenef()) || "12".equals(dividendo.getTipoIdBenef())) {
                return true;
            }else {
                return false;
            }
        }else if("11".equals(tipoIdDividendo.getKey())) {
            // Types 02 to 06 are accepted for any regime, while 07 and 08 need regime "02", which
            // is the reverse of the "01" condition used by codes 02 to 04.
            if("02".equals(dividendo.getTipoIdBenef()) || "03".equals(dividendo.getTipoIdBenef()) || "04".equals(dividendo.getTipoIdBenef()) || "05".equals(dividendo.getTipoIdBenef())
                    || "06".equals(dividendo.getTipoIdBenef())
                    ) {
                return true;
            }else if(("07".equals(dividendo.getTipoIdBenef()) || "08".equals(dividendo.getTipoIdBenef()))
                    && "02".equals(dividendo.getRegFiscal())) {
                return true;
            }else {
                return false;
            }
        }else if("12".equals(tipoIdDividendo.getKey())) {
            if("01".equals(dividendo.getTipoIdBenef()) || "02".equals(dividendo.getTipoIdBenef())
                    || "03".equals(dividendo.getTipoIdBenef()) || "04".equals(dividendo.getTipoIdBenef())
                    || "05".equals(dividendo.getTipoIdBenef()) || "06".equals(dividendo.getTipoIdBenef())
                    || "07".equals(dividendo.getTipoIdBenef()) || "08".equals(dividendo.getTipoIdBenef())
                    || "09".equals(dividendo.getTipoIdBenef()) || "10".equals(dividendo.getTipoIdBenef())
                    || "11".equals(dividendo.getTipoIdBenef()) || "12".equals(dividendo.getTipoIdBenef())
                    ) {
                return true;
            }else {
                return false;
            }
        }else {
            // Any key not matched above lands here, and the year is parsed before the key is
            // checked. So every such key needs modeloMaster with a numeric year, and
            // Integer.parseInt throws NumberFormatException on a non-numeric year.
            int anioInformado = Integer.parseInt(modeloMaster.getDatosDeclaAdi().getAnio());
            // Code 13 is offered only for years before 2015. For example, year "2014" with
            // beneficiary "05" is accepted, while year "2015" with the same beneficiary is
            // rejected; any other unknown key is always rejected.
            if("13".equals(tipoIdDividendo.getKey())  && anioInformado < Integer.parseInt("2015")) {
                if("03".equals(dividendo.getTipoIdBenef()) || "04".equals(dividendo.getTipoIdBenef())
                        || "05".equals(dividendo.getTipoIdBenef()) || "06".equals(dividendo.getTipoIdBenef())
                        || "07".equals(dividendo.getTipoIdBenef()) || "08".equals(dividendo.getTipoIdBenef())
                        || "11".equals(dividendo.getTipoIdBenef()) || "12".equals(dividendo.getTipoIdBenef())
                        ) {
                    return true;
                }else {
                    return false;
                }
            }else {
                return false;
            }
        }
    }

    /**
     * The displayed text prefixes the code, so key "05" with catalog text T gets the label "05-T"
     * and the value "05". Unlike the other catalog lists, the code shows in the label.
     */
    private void agregaTipoDividendo(final Map.Entry<String, String> tipoIdDividendo) {
        tiposDividendo.put(tipoIdDividendo.getKey(),
                new ElementoNombreValor<String>(tipoIdDividendo.getKey() + "-" + tipoIdDividendo.getValue(), tipoIdDividendo.getKey()));
    }
}
