/*
 * Builds a two-page wizard for one dividend detail entry, with both pages bound to the same
 * ContenedorDetalle and one shared validation context. The caller passes the container and whether
 * an existing entry is being edited. Pages receive the master model when addPages runs, so
 * setModeloMaster must be called before that for them to get it. performFinish does no work and
 * returns true, so the data kept is whatever the pages wrote into the container.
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

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.ui.INewWizard;

public class AsistenteDividendos extends AsistenteBase implements INewWizard {
	
	private PaginaDividendoP2 paginaDividendoP2;
	private PaginaDividendoP paginaDividendoP;
		
	DividendoMaster modeloMaster;
	
	public static final String ID = "ec.gob.sri.dimm.adi.ui.asistentes.dividendos.AsistenteDividendos";
	
	private final ContenedorDetalle modeloDatos;
	private boolean editando; //Se refiere a agregar nuevo dividendo=false
	
	private Dividendo dividendoSelecc;
	
	public void setDividendoSelecc(Dividendo dividendoSelecc) {
		this.dividendoSelecc = dividendoSelecc;
	}

	
	public AsistenteDividendos(ContenedorDetalle distribuidos, boolean editando, Dividendo dividendoSel) {
		this.modeloDatos = distribuidos;
		this.editando = editando;
		this.dividendoSelecc = dividendoSel;
	}
	
	public DividendoMaster getModeloMaster() {
		return modeloMaster;
	}

	
	public void setModeloMaster(DividendoMaster modeloMaster) {
		this.modeloMaster = modeloMaster;
	}
	
	@Override
	public void addPages() {

		//Administrador de informacion de pantallas / pagina01
		ContextoValidacion ctx = new ContextoValidacion();
		// Registers the whole container under the DETALLE_DISTRIBUIDO_ACT key, so both pages
		// validate against the same shared data.
		ctx.agregar(InfoPantallas.DETALLE_DISTRIBUIDO_ACT.toString(), modeloDatos);		
		
		paginaDividendoP2 = new PaginaDividendoP2(editando, modeloDatos, ctx);
		// Each page gets the detail object for its own section (P2 here, P1 below), and
		// inicializarModeloValores runs only after the data and master model are set.
		paginaDividendoP2.setModeloDatos(modeloDatos.getDetalleDividendoP2());
		paginaDividendoP2.setModeloMaster(modeloMaster);
		paginaDividendoP2.inicializarModeloValores();
		
		paginaDividendoP      = new PaginaDividendoP(editando, modeloDatos, ctx);
		paginaDividendoP.setModeloDatos(modeloDatos.getDetalleDividendoP1());
		paginaDividendoP.setModeloMaster(modeloMaster);
		paginaDividendoP.inicializarModeloValores();		
		
		
		// Add order sets navigation: the P2 page is shown first, then the P page.
		addPage(paginaDividendoP2);
		addPage(paginaDividendoP);		

        
	}
	
	@Override
	 public IWizardPage getNextPage(IWizardPage page)
	 {
		
	   // Navigation stays the default one, following the order in which pages were added.
	   return super.getNextPage(page);
	 }
	
	  
	@Override
	public boolean canFinish() {		
		IWizardPage currentpage = this.getContainer().getCurrentPage();
	    		
		// Completion is decided by the default rule over the added pages.
		return super.canFinish();
	}


	
	@Override
	public boolean performFinish() {

		return true;
	}

}
