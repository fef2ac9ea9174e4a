/*
 * Opens a wizard that edits a single section of a dividend detail, showing only the page selected
 * by the SeccionClientes value given to the constructor. That page is always created in editing
 * mode and bound to the shared ContenedorDetalle, and it gets a validation context that holds the
 * container. The master model reaches the page only when addPages runs, so setModeloMaster must be
 * called before then. performFinish just returns true, leaving edits in the container as the page
 * wrote them.
 */
package ec.gob.sri.dimm.adi.ui.asistentes.dividendos;

import ec.gob.sri.dimm.adi.modelo.obj.DividendoMaster;
import ec.gob.sri.dimm.adi.modelo.obj.dividendo.ContenedorDetalle;
import ec.gob.sri.dimm.adi.modelo.obj.dividendo.Dividendo;
import ec.gob.sri.dimm.adi.modelo.util.InfoPantallas;
import ec.gob.sri.dimm.adi.ui.paginas.dividendo.PaginaDividendoP;
import ec.gob.sri.dimm.adi.ui.paginas.dividendo.PaginaDividendoP2;
import ec.gob.sri.dimm.api.modelo.validacion.ContextoValidacion;
import ec.gob.sri.dimm.api.ui.asistentes.AsistenteBase;

import org.eclipse.ui.INewWizard;

public class AsistenteEdicionDetalleDividendos extends AsistenteBase implements INewWizard {
	
	/**
	 * Chooses the detail section to edit; each value maps to exactly one page in addPages.
	 */
	public enum SeccionClientes {DETALLE_DIVIDENDO_P2, DETALLE_DIVIDENDO_P};
	
	public static final String ID = "ec.gob.sri.dimm.adi.ui.asistentes.dividendos.AsistenteDividendos";
	DividendoMaster modeloMaster;
	
	private PaginaDividendoP2 paginaDividendoP2;	
	private PaginaDividendoP paginaDividendoP;
	
	private SeccionClientes seccion;	
	private final ContenedorDetalle modeloDatos;
	private boolean editando; //Se refiere a agregar nuevo dividendo=false
	private Dividendo dividendoSelecc;
	
	public void setDividendoSelecc(Dividendo dividendoSelecc) {
		this.dividendoSelecc = dividendoSelecc;
	}

	
	public DividendoMaster getModeloMaster() {
		return modeloMaster;
	}

	
	public void setModeloMaster(DividendoMaster modeloMaster) {
		this.modeloMaster = modeloMaster;
	}
	
	public AsistenteEdicionDetalleDividendos(ContenedorDetalle modeloDatos, SeccionClientes seccion) {
		this.modeloDatos = modeloDatos;
		this.seccion = seccion;
	}
	
	@Override
	public void addPages() {

		//Administrador de informacion de pantallas / pagina01
		ContextoValidacion ctx = new ContextoValidacion();
		// Same context key as the two-page wizard, so the page validates against the whole
		// container.
		ctx.agregar(InfoPantallas.DETALLE_DISTRIBUIDO_ACT.toString(), modeloDatos);
		
		// solo una página
		switch (seccion) {		
		
		case DETALLE_DIVIDENDO_P2:			
			// true marks the page as editing an existing entry rather than adding a new one.
			paginaDividendoP2 = new PaginaDividendoP2(true, modeloDatos , ctx);
			paginaDividendoP2.setModeloDatos(modeloDatos.getDetalleDividendoP2());
			paginaDividendoP2.setModeloMaster(modeloMaster);
			paginaDividendoP2.inicializarModeloValores();
			
			addPage(paginaDividendoP2);			
			break;		
		case DETALLE_DIVIDENDO_P:
			paginaDividendoP = new PaginaDividendoP(true, modeloDatos , ctx);
			// The P page edits the P1 detail of the container.
			paginaDividendoP.setModeloDatos(modeloDatos.getDetalleDividendoP1());
			paginaDividendoP.setModeloMaster(modeloMaster);
			paginaDividendoP.inicializarModeloValores();
			
			addPage(paginaDividendoP);
		    break;
		default:
			break;
		}	
	}

	@Override
	public boolean performFinish() {

		return true;
	}

}
